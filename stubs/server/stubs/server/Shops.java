/*
 * Routes of the stand-in backend (StubServer) for shops, goods and search, member cards, and scan-to-buy
 * orders with their payment status.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubs.server.Data.dec;
import static stubs.server.Data.m;
import static stubs.server.Data.money;
import static stubs.server.Data.pick;
import static stubs.server.StubServer.bad;

final class Shops {

    private Shops() {
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String[] CARD = {"availableAmount", "cardNo", "netTotalConsumeAmount", "shopId", "shopName", "shopLogo",
            "levelName", "levelCode", "points"};
    private static final String[] ORDER = {"orderSn", "createTime", "shopId", "shopName", "shopAddress", "shopMobile", "productCount",
            "orderTotalAmount", "orderActualAmount", "payType", "orderStatus", "point", "pointToCash", "products"};
    private static final List<Integer> PAY_TYPES = Arrays.asList(2, 4, 9, 10);

    static void register(StubServer s) {
        Data d = s.data;

        s.on("GET", "/platform/open/selectShopDesc", r -> d.shop(r.need("shopId")).info);

        s.on("POST", "/platform/open/selectLatelyShop", r -> {
            Double lat = coord(r.s("latitude")), lng = coord(r.s("longitude"));
            if (lat == null || lng == null) throw bad("定位信息有误");
            String query = r.s("query"), city = r.s("city");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Data.Shop shop : d.shops) {
                Map<String, Object> info = shop.info;
                if (!query.isEmpty() && !(info.get("shopName") + "" + info.get("address")).contains(query)) continue;
                if (!city.isEmpty() && !city.equals(info.get("city")) && !city.equals(String.valueOf(info.get("cityId")))) continue;
                rows.add(nearly(shop, lat, lng));
            }
            rows.sort(Comparator.comparing(m -> (Integer) m.get("distance")));
            return rows;
        });

        s.on("POST", "/platform/open/restProduct/findGoodsByBarCode", r -> {
            Data.Shop shop = d.shop(r.need("shopId"));
            if (!Integer.valueOf(0).equals(shop.info.get("isClosed"))) throw bad("门店已打烊");
            Map<String, Object> g = shop.goods("productBarCode", r.need("productBarCode"));
            if (g == null) throw bad("未找到该条码的商品");
            Map<String, Object> activity = activity(g);
            return m("productId", g.get("productId"), "goodsId", g.get("goodsId"), "goodsName", g.get("goodsName"),
                    "productBarCode", g.get("productBarCode"), "retailPrice", g.get("retailPrice"), "buyNum", 1, "listPicUrl", "",
                    "goodsSpecifitionNameValue", "", "onlineActivityInfo", activity == null ? "" : GSON.toJson(activity), "shopId", shop.id());
        });

        s.on("POST", "/platform/open/search/prefixsearch", r -> {
            String word = keyword(r);
            Set<String> names = new LinkedHashSet<>();
            for (Data.Shop shop : d.shops) {
                if (((String) shop.info.get("shopName")).contains(word)) names.add((String) shop.info.get("shopName"));
                for (Map<String, Object> g : shop.goods) if (((String) g.get("goodsName")).contains(word)) names.add((String) g.get("goodsName"));
            }
            return new ArrayList<>(names).subList(0, Math.min(10, names.size()));
        });

        s.on("POST", "/platform/open/search/shopsearch", r -> {
            int[] page = r.pageList();
            return Data.page(shopsFound(d, keyword(r), coord(r.s("latitude")), coord(r.s("longitude"))), page[0], page[1]);
        });

        s.on("POST", "/platform/open/search/goodssearch", r -> {
            int[] page = r.pageList();
            return Data.page(goodsFound(d, keyword(r), r.s("shopId")), page[0], page[1]);
        });

        s.on("POST", "/open/search", r -> {
            String word = keyword(r);
            return m("shops", shopsFound(d, word, null, null), "goods", goodsFound(d, word, ""));
        });

        s.on("POST", "/open/shopsearch/all", r -> goodsFound(d, keyword(r), d.shop(r.need("shopId")).id()));

        s.on("POST", "/paytype/list", r -> Arrays.asList(m("payType", 2, "name", "支付宝"), m("payType", 4, "name", "微信"),
                m("payType", 9, "name", "会员卡"), m("payType", 10, "name", "银行卡")));

        s.on("GET", "/platform/shpMember/cardList", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : r.user.memberCards) rows.add(pick(c, CARD));
            return rows;
        });

        s.on("GET", "/platform/shpMember/memberInfo", r -> pick(card(r), "name", "mobile", "gender", "birthday"));

        s.on("GET", "/platform/shpMember/levelList/*", r -> {
            Data.Shop shop = d.shop(r.param);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Object[] l : Data.LEVELS) {
                rows.add(m("code", l[0], "name", l[1], "shopId", shop.id(), "shopName", shop.info.get("shopName"), "shopLogo", shop.info.get("shopLogo")));
            }
            return rows;
        });

        s.on("POST", "/platform/shpMember/addMember", r -> {
            Data.Shop shop = d.shop(r.need("shopId"));
            if (r.user.memberCard(shop.id()) != null) throw bad("您已是本店会员");
            if ("".equals(r.user.user.get("mobile"))) throw bad("请先绑定手机号");
            String password = r.s("password");
            if (!password.matches("\\d{6}")) throw bad("支付密码须为6位数字");
            if (!password.equals(r.s("rePassword"))) throw bad("两次输入的密码不一致");
            String[] info = memberInfo(r);
            return m("id", d.memberCard(r.user, shop, info[0], info[1], info[2], password).get("cardNo"));
        });

        s.on("POST", "/platform/shpMember/updateMember", r -> {
            Map<String, Object> card = card(r);
            String[] info = memberInfo(r);
            card.put("name", info[0]);
            card.put("gender", info[1]);
            card.put("birthday", info[2]);
            return m("id", card.get("cardNo"));
        });

        s.on("GET", "/platform/shpMember/spentDetail", r -> Data.page(StubServer.list(card(r).get("spent")), r.i("no", 1), r.i("size", 10)));
        s.on("GET", "/platform/shpMember/pointDetail", r -> Data.page(StubServer.list(card(r).get("points_log")), r.i("no", 1), r.i("size", 10)));
        s.on("GET", "/platform/shpMember/rechargeDetail", r -> Data.page(StubServer.list(card(r).get("recharge")), r.i("no", 1), r.i("size", 10)));

        s.on("GET", "/platform/shpMember/genUserParBarCode", r -> {
            d.payCodes.values().removeIf(r.user.id::equals);
            String code = (1 + d.random.nextInt(9)) + d.digits(17);
            d.payCodes.put(code, r.user.id);
            return code;
        });

        s.on("POST", "/platform/shpMember/ruleInfo/*", r -> {
            Data.Shop shop = d.shop(r.param);
            Map<String, Object> card = r.user.memberCard(shop.id());
            Map<String, Object> rule = m("clearTime", card == null ? null : LocalDate.now().getYear() + "-12-31 23:59:59");
            rule.putAll(shop.rule);
            rule.put("point", card == null ? 0 : card.get("points"));
            rule.put("availableAmount", card == null ? "0" : card.get("availableAmount"));
            return rule;
        });

        s.on("POST", "/platform/scporder/genOrder", r -> genOrder(d, r));

        s.on("POST", "/platform/scporder/list", r -> {
            String shopId = r.s("shopId");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> o : r.user.orders) {
                if ("scan".equals(o.get("kind")) && (shopId.isEmpty() || shopId.equals(o.get("shopId")))) rows.add(pick(o, ORDER));
            }
            int[] page = r.pageList();
            return Data.page(rows, page[0], page[1]);
        });

        s.on("POST", "/platform/scporder/detail", r -> {
            Map<String, Object> o = r.user.order(r.need("orderSn"));
            if (o == null || !"scan".equals(o.get("kind"))) throw bad("订单不存在");
            return pick(o, ORDER);
        });

        s.on("POST", "/platform/alipay/submit", r -> {
            String amount = r.s("amount");
            Map<String, Object> chosen = null;
            for (Map<String, Object> o : r.user.orders) {
                if (!"1".equals(o.get("orderStatus")) || !"2".equals(o.get("payType"))) continue;
                if (chosen == null) chosen = o;
                if (amount.matches("\\d+(\\.\\d+)?") && dec(amount).compareTo(dec(o.get("orderActualAmount"))) == 0) {
                    chosen = o;
                    break;
                }
            }
            if (chosen == null) throw bad("没有待支付的订单");
            chosen.put("notifyStr", payData(d, chosen));
            return chosen.get("notifyStr");
        });

        s.on("POST", "/platform/payeco/queryOrder", r -> {
            Map<String, Object> o = r.user.order(r.need("orderSn"));
            if (o == null) throw bad("订单不存在");
            Object status = o.get("orderStatus");
            if ("1".equals(status)) throw new StubServer.Fail(10028, "订单尚未支付");
            if ("2".equals(status) || "7".equals(status)) throw new StubServer.Fail(10051, "订单已关闭，支付失败");
            return null;
        });
    }

    /** Creates a scan-to-buy order from the shop's goods; a member-card order (payType 9) is paid at once. */
    private static Object genOrder(Data d, StubServer.Req r) {
        Data.Shop shop = d.shop(r.need("shopId"));
        if (!Integer.valueOf(0).equals(shop.info.get("isClosed"))) throw bad("门店已打烊");
        int payType = r.i("payType", 0);
        if (!PAY_TYPES.contains(payType)) throw bad("不支持的支付方式");
        Object given = r.get("products") != null ? r.get("products") : r.get("productList");
        List<Map<String, Object>> lines = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO, sum = BigDecimal.ZERO;
        int count = 0;
        for (Map<String, Object> p : StubServer.list(given)) {
            Map<String, Object> g = shop.goods("productId", Data.str(p.get("productId")));
            if (g == null) throw bad("本店没有该商品: " + Data.str(p.get("productId")));
            int n = dec(first(p, "buyNum", "productCount", "number", "count", "num")).intValue();
            BigDecimal price = dec(first(p, "retailPrice", "salePrice", "price", "unitPrice", "productPrice"));
            BigDecimal retail = dec(g.get("retailPrice"));
            Map<String, Object> activity = activity(g);
            boolean offer = activity != null && price.compareTo(dec(activity.get("discountPrice"))) == 0;
            if (n <= 0) throw bad("商品数量有误");
            if (price.compareTo(retail) != 0 && !offer) throw bad("商品价格已变动，请重新下单");
            total = total.add(retail.multiply(BigDecimal.valueOf(n)));
            sum = sum.add(price.multiply(BigDecimal.valueOf(n)));
            count += n;
            lines.add(m("productId", g.get("productId"), "goodsId", g.get("goodsId"), "goodsName", g.get("goodsName"), "listPicUrl", "",
                    "goodsSpecifitionNameValue", "", "buyNum", n, "productCount", n, "retailPrice", g.get("retailPrice"),
                    "salePrice", money(price), "discount", 1.0, "discountPrice", offer ? money(price) : ""));
        }
        if (lines.isEmpty()) throw bad("请选择商品");
        Map<String, Object> card = r.user.memberCard(shop.id());
        int usePoints = r.i("usePoints", 0);
        BigDecimal pointsCash = BigDecimal.ZERO;
        if (usePoints > 0) {
            Map<String, Object> rule = shop.rule;
            if (card == null) throw bad("非本店会员，不能使用积分");
            if (usePoints > (Integer) card.get("points")) throw bad("积分不足");
            if ((Integer) card.get("points") < (Integer) rule.get("minPointUse")) throw bad("积分未达到最低使用数量");
            pointsCash = BigDecimal.valueOf(usePoints).divide(BigDecimal.valueOf((Integer) rule.get("pointToCash") * 100L), 2, RoundingMode.DOWN);
            if (pointsCash.compareTo(sum.multiply(dec(rule.get("maxPercentPoint"))).add(new BigDecimal("0.005"))) > 0) throw bad("积分抵扣超过上限");
            String sent = r.s("pointToCash");
            if (!sent.isEmpty() && dec(sent).subtract(pointsCash).abs().compareTo(new BigDecimal("0.01")) > 0) throw bad("积分抵现金额有误");
        }
        BigDecimal actual = sum.subtract(pointsCash);
        String sent = r.s("discountPrice");
        if (!sent.isEmpty() && dec(sent).subtract(actual).abs().compareTo(new BigDecimal("0.01")) > 0) throw bad("订单金额有误");
        if (payType == 9) {
            if (card == null) throw bad("非本店会员，不能使用会员卡支付");
            if (dec(card.get("availableAmount")).compareTo(actual) < 0) throw bad("会员卡余额不足");
        }
        Map<String, Object> order = m("orderSn", d.serial("2"), "kind", "scan", "createTime", Data.now(), "shopId", shop.id(),
                "shopName", shop.info.get("shopName"), "shopAddress", "" + shop.info.get("province") + shop.info.get("city")
                        + shop.info.get("area") + shop.info.get("address"), "shopMobile", shop.info.get("mobile"),
                "productCount", count, "orderTotalAmount", money(total), "orderActualAmount", money(actual), "payType", String.valueOf(payType),
                "orderStatus", "1", "point", usePoints, "pointToCash", money(pointsCash), "deliveryType", "0", "products", lines);
        order.put("notifyStr", payType == 9 ? "" : payData(d, order));
        r.user.orders.add(0, order);
        if (payType == 9) paid(d, r.user, order);
        return pick(order, "orderSn", "notifyStr");
    }

    /** What the payment app needs for an order: Alipay's order string, WeChat's pay request, or the bank-card order. */
    private static String payData(Data d, Map<String, Object> o) {
        String sn = (String) o.get("orderSn"), amount = (String) o.get("orderActualAmount");
        switch ((String) o.get("payType")) {
            case "4":
                // The sign is random hex, unlike a real WeChat Pay app request, where the
                // merchant's server signs these fields with its merchant key; prepayid here is
                // built from the order number, whereas WeChat returns it from its unified order
                // call.
                return GSON.toJson(m("appid", "wx0000000000stub", "partnerid", "1900000000", "prepayid", "wx" + sn, "noncestr", d.hex(32),
                        "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay", "package1", "Sign=WXPay",
                        "sign", d.hex(32).toUpperCase()));
            case "2":
                // The sign is random hex and the values are not URL-encoded, unlike Alipay's app
                // pay order string, which carries the trade fields inside a biz_content JSON
                // parameter and is signed with the merchant's private key over the encoded
                // parameters.
                return "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + sn + "&total_amount=" + amount
                        + "&subject=" + o.get("shopName") + "&timestamp=" + Data.now() + "&sign=" + d.hex(32);
            default:
                return "orderSn=" + sn + "&amount=" + amount;
        }
    }

    /** Marks an order paid; at a shop where the user is a member, charges the card (payType 9) and moves points. */
    static void paid(Data d, Data.Account a, Map<String, Object> o) {
        o.put("orderStatus", "6");
        Map<String, Object> card = a.memberCard((String) o.get("shopId"));
        if (card == null) return;
        String sn = (String) o.get("orderSn"), time = Data.now();
        BigDecimal actual = dec(o.get("orderActualAmount"));
        if ("9".equals(o.get("payType"))) card.put("availableAmount", money(dec(card.get("availableAmount")).subtract(actual)));
        int used = (Integer) o.get("point");
        int earned = actual.divide(BigDecimal.valueOf((Integer) d.shop((String) o.get("shopId")).rule.get("consumeOnePoint")), 0, RoundingMode.DOWN).intValue();
        card.put("points", (Integer) card.get("points") - used + earned);
        if (used > 0) Data.ledger(card, "points", m("orderSn", sn, "createTime", time, "resource", 1, "type", 2, "point", -used));
        if (earned > 0) Data.ledger(card, "points", m("orderSn", sn, "createTime", time, "resource", 1, "type", 1, "point", earned));
        card.put("netTotalConsumeAmount", money(dec(card.get("netTotalConsumeAmount")).add(actual)));
        Data.ledger(card, "spent", m("orderSn", sn, "createTime", time, "orderActualAmount", money(actual)));
        Data.level(card);
    }

    private static Map<String, Object> card(StubServer.Req r) {
        String cardNo = r.need("cardNo");
        for (Map<String, Object> c : r.user.memberCards) if (cardNo.equals(c.get("cardNo"))) return c;
        throw bad("会员卡不存在");
    }

    /** name, gender ("1" male, "2" female), birthday (yyyy-MM-dd) of a member form. */
    private static String[] memberInfo(StubServer.Req r) {
        String name = r.need("name"), gender = r.need("gender"), birthday = r.need("birthday");
        if (!gender.equals("1") && !gender.equals("2")) throw bad("性别有误");
        try {
            if (LocalDate.parse(birthday).isAfter(LocalDate.now())) throw bad("生日有误");
        } catch (java.time.format.DateTimeParseException e) {
            throw bad("生日格式应为yyyy-MM-dd");
        }
        return new String[]{name, gender, birthday};
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> activity(Map<String, Object> g) {
        return (Map<String, Object>) g.get("activity");
    }

    private static Object first(Map<String, Object> p, String... keys) {
        for (String k : keys) if (p.get(k) != null) return p.get(k);
        throw bad("缺少参数 " + keys[0]);
    }

    private static String keyword(StubServer.Req r) {
        String word = r.s("keyword");
        if (word.isEmpty()) throw bad("请输入搜索内容");
        return word;
    }

    private static Double coord(String v) {
        try {
            return v.isEmpty() ? null : Double.valueOf(v);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A shop as the nearby list shows it (NearlyShop), with its distance in metres from the given point. */
    private static Map<String, Object> nearly(Data.Shop shop, Double lat, Double lng) {
        Map<String, Object> info = shop.info;
        int distance = lat == null || lng == null ? 0
                : Data.distance(lat, lng, Double.parseDouble((String) info.get("latitude")), Double.parseDouble((String) info.get("longitude")));
        List<Map<String, Object>> types = new ArrayList<>();
        for (Map<String, Object> g : shop.goods) {
            String type = (String) g.get("goodsTypeName");
            boolean seen = false;
            for (Map<String, Object> t : types) seen |= type.equals(t.get("goodsTypeName"));
            if (!seen) {
                types.add(m("createTime", info.get("createTime"), "goodsTypeId", shop.id() + types.size(), "goodsTypeName", type,
                        "sortOrder", types.size() + 1, "typeName", type, "id", types.size() + 1, "shopId", shop.id(), "isShow", 1));
            }
        }
        return m("address", "" + info.get("city") + info.get("area") + info.get("address"), "distance", distance, "goodsTypeList", types,
                "id", info.get("id"), "isClosed", info.get("isClosed"), "isShow", "1", "latitude", info.get("latitude"),
                "longitude", info.get("longitude"), "shopId", shop.id(), "shopLogo", info.get("shopLogo"), "shopName", info.get("shopName"),
                "shopDiscount", Data.str(info.get("shopDiscount")));
    }

    private static List<Map<String, Object>> shopsFound(Data d, String word, Double lat, Double lng) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Data.Shop shop : d.shops) {
            boolean hit = (shop.info.get("shopName") + "" + shop.info.get("address")).contains(word);
            for (Map<String, Object> g : shop.goods) hit |= ((String) g.get("goodsName")).contains(word);
            if (hit) rows.add(nearly(shop, lat, lng));
        }
        rows.sort(Comparator.comparing(m -> (Integer) m.get("distance")));
        return rows;
    }

    private static List<Map<String, Object>> goodsFound(Data d, String word, String shopId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Data.Shop shop : d.shops) {
            if (!shopId.isEmpty() && !shopId.equals(shop.id())) continue;
            for (Map<String, Object> g : shop.goods) {
                if (!((String) g.get("goodsName")).contains(word)) continue;
                Map<String, Object> activity = activity(g);
                rows.add(m("goodsId", g.get("goodsId"), "goodsID", g.get("goodsId"), "productId", g.get("productId"), "goodsName", g.get("goodsName"),
                        "goodsPicUrl", "", "listPicUrl", "", "retailPrice", g.get("retailPrice"),
                        "salePrice", activity == null ? g.get("retailPrice") : activity.get("discountPrice"),
                        "productBarCode", g.get("productBarCode"), "shopId", shop.id(), "shopName", shop.info.get("shopName")));
            }
        }
        return rows;
    }
}

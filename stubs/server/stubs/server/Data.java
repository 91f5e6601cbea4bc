/*
 * State of the stand-in backend (StubServer): users and sessions, shops with goods, barcodes and member
 * rules, the persons the outside check services know, and per-user records. Seeded here; data, not answers.
 */
package stubs.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Holds the in-memory state that every route reads and changes. The constructor seeds two users
 * (only the first has real-name data, cards, a member card, orders and a receipt), three persons
 * for the identity checks, and three shops with goods. Nothing is persisted, so each restart
 * returns to the seed. Ids come from one counter whose first value is 101, and tokens and codes
 * come from Random. The static helpers build ordered maps (m), copy chosen keys (pick), read
 * numbers as BigDecimal (dec), format two-place strings (money) and cut 1-based pages.
 */
final class Data {

    /** A user of the shop with everything the backend keeps for them. */
    static final class Account {
        final String id;
        final Map<String, Object> user;
        Map<String, Object> realName;
        final List<Map<String, Object>> creditCards = new ArrayList<>();
        Map<String, Object> debitCard;
        final List<Map<String, Object>> memberCards = new ArrayList<>();
        final List<Map<String, Object>> orders = new ArrayList<>();
        final Map<String, Integer> cart = new LinkedHashMap<>();
        final List<Map<String, Object>> addresses = new ArrayList<>();
        final List<Map<String, Object>> payments = new ArrayList<>();
        final List<Map<String, Object>> receipts = new ArrayList<>();

        Account(Map<String, Object> user) {
            this.user = user;
            this.id = (String) user.get("id");
        }

        Map<String, Object> memberCard(String shopId) {
            for (Map<String, Object> c : memberCards) if (shopId.equals(c.get("shopId"))) return c;
            return null;
        }

        Map<String, Object> order(String orderSn) {
            for (Map<String, Object> o : orders) if (orderSn.equals(o.get("orderSn"))) return o;
            return null;
        }
    }

    /** A shop: its ShopInfo fields, goods, and member points rule. */
    static final class Shop {
        final Map<String, Object> info;
        final List<Map<String, Object>> goods = new ArrayList<>();
        final Map<String, Object> rule;

        Shop(Map<String, Object> info, Map<String, Object> rule) {
            this.info = info;
            this.rule = rule;
        }

        String id() {
            return (String) info.get("shopId");
        }

        Map<String, Object> goods(String key, String value) {
            for (Map<String, Object> g : goods) if (value.equals(g.get(key))) return g;
            return null;
        }
    }

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    /** Member levels: code, name, least total spent at the shop. */
    static final Object[][] LEVELS = {{1, "普通会员", "0"}, {2, "银卡会员", "1000"}, {3, "金卡会员", "5000"}};

    final List<Account> accounts = new ArrayList<>();
    /** token -> {account id, "ok" | "moved" (the account logged in elsewhere)} */
    final Map<String, String[]> sessions = new HashMap<>();
    /** phone or e-mail -> last verification code sent to it */
    final Map<String, String> codes = new HashMap<>();
    /** member pay code -> account id */
    final Map<String, String> payCodes = new HashMap<>();
    final List<Map<String, Object>> persons = new ArrayList<>();
    final List<Shop> shops = new ArrayList<>();
    final List<Map<String, Object>> shields = new ArrayList<>();
    final Random random = new Random();
    private int counter = 100;

    Data() {
        Account a = user("10001", "13800000000", "123456", "张三", "13800000000", "zhangsan@example.com", "1");
        user("10002", "user2", "123456", "李四", "", "", "0");

        person("张三", "110101199001011234", "13800000000", "6222020000000000011", "6225880000000022");
        person("李四", "310101199202022343", "13900000000", "6217000000000000033", "4392250000000044");
        person("王五", "440301198803033456", "13700000000", "6228480000000000055");

        Shop s1 = shop("1001", "维贝生活超市(科技园店)", "22.543100", "113.953500", "南山区", "科技园南区8号", 0, "0755-26000001", rule(1, 1, "0.2", 100));
        goods(s1, "2001", "矿泉水 550ml", "6901234500011", "2.00", null, "饮料");
        goods(s1, "2002", "全脂牛奶 250ml", "6901234500028", "3.50", "2.80", "乳品");
        goods(s1, "2003", "全麦面包 400g", "6901234500035", "12.90", null, "烘焙");
        goods(s1, "2004", "苹果 500g", "6901234500042", "9.90", null, "水果");
        Shop s2 = shop("1002", "维贝便利店(福田店)", "22.541000", "114.057900", "福田区", "福华路18号", 0, "0755-26000002", rule(2, 1, "0.1", 100));
        goods(s2, "2101", "矿泉水 550ml", "6901234500011", "2.20", null, "饮料");
        goods(s2, "2102", "方便面 五连包", "6901234500059", "15.80", "13.80", "速食");
        goods(s2, "2103", "酸奶 200g", "6901234500066", "5.50", null, "乳品");
        Shop s3 = shop("1003", "维贝鲜果(宝安店)", "22.555000", "113.883000", "宝安区", "新安街道宝城路3号", 1, "0755-26000003", rule(1, 1, "0.2", 100));
        goods(s3, "2201", "香蕉 500g", "6901234500073", "6.80", null, "水果");
        goods(s3, "2202", "橙子 500g", "6901234500080", "8.50", null, "水果");

        shields.add(m("id", "1", "channel", "umeng_huawei", "mobileType", "1", "version", "1.0.0", "isShield", "1"));

        a.realName = m("file1", "", "file2", "", "fullName", "张三", "id", 1, "idCard", "110101199001011234",
                "isValid", "1", "termValidity", "2035-06-30");
        a.debitCard = debitCard(a, "张三", "110101199001011234", "13800000000", "6222020000000000011", "工商银行");
        a.creditCards.add(creditCard(a, "张三", "110101199001011234", "13800000000", "6225880000000022", "招商银行", "1228123"));
        Map<String, Object> card = memberCard(a, s1, "张三", "1", "1990-01-01", "666666");
        card.put("availableAmount", "500.00");
        card.put("netTotalConsumeAmount", "1200.00");
        card.put("points", 1200);
        level(card);
        ledger(card, "recharge", m("orderSn", "R2024030110001", "createTime", "2024-03-01 10:00:00",
                "rechargeAmount", "1000.00", "givenAmount", "200.00", "totalAmount", "1200.00"));
        ledger(card, "recharge", m("orderSn", "R2024040110002", "createTime", "2024-04-01 10:00:00",
                "rechargeAmount", "500.00", "givenAmount", "0.00", "totalAmount", "500.00"));
        ledger(card, "spent", m("orderSn", "2024031512000001", "createTime", "2024-03-15 12:00:00", "orderActualAmount", "800.00"));
        ledger(card, "points", m("orderSn", "2024031512000001", "createTime", "2024-03-15 12:00:00", "resource", 1, "type", 1, "point", 800));
        ledger(card, "spent", m("orderSn", "2024042012000002", "createTime", "2024-04-20 12:00:00", "orderActualAmount", "400.00"));
        ledger(card, "points", m("orderSn", "2024042012000002", "createTime", "2024-04-20 12:00:00", "resource", 1, "type", 1, "point", 400));
        a.receipts.add(m("orderId", "3024050110000001", "merchOrderId", "3024050110000000", "amount", "1000.00",
                "settlementAmount", "994.00", "createTime", "2024-05-01 10:00:00"));
        a.orders.add(mallOrder(s1, "1024060110000001", "1", new Object[][]{{"2001", 2}, {"2003", 1}}));
        a.orders.add(mallOrder(s2, "1024052010000002", "6", new Object[][]{{"2102", 1}}));
    }

    // ---------- seed builders ----------

    private Account user(String id, String account, String password, String name, String mobile, String email, String agent) {
        Account a = new Account(m("account", account, "authType", "1", "avatar", "", "birthday", "", "createTime", "2024-01-01 09:00:00",
                "email", email, "gender", "1", "id", id, "invite", "0", "isAgent", agent, "mobile", mobile, "password", password,
                "registerTime", "2024-01-01 09:00:00", "salt", "", "status", 1, "userName", name));
        accounts.add(a);
        return a;
    }

    private void person(String name, String idCard, String mobile, String... bankCards) {
        persons.add(m("name", name, "idcard", idCard, "mobile", mobile, "cards", Arrays.asList(bankCards)));
    }

    private static Map<String, Object> rule(int consumeOnePoint, int pointToCash, String maxPercentPoint, int minPointUse) {
        return m("consumeOnePoint", consumeOnePoint, "pointToCash", pointToCash, "maxPercentPoint", maxPercentPoint, "minPointUse", minPointUse);
    }

    private Shop shop(String id, String name, String lat, String lng, String area, String address, int closed, String mobile, Map<String, Object> rule) {
        Map<String, Object> info = m("address", address, "area", area, "areaId", 440300 + shops.size() + 5, "city", "深圳市", "cityId", 440300,
                "createTime", "2023-06-01 09:00:00", "distance", "", "email", "shop" + id + "@example.com", "endTime", "22:00",
                "id", id, "isRenew", "0", "latitude", lat, "longitude", lng, "mobile", mobile, "opinions", "", "owner", "店长",
                "province", "广东省", "provinceId", 440000, "isClosed", closed, "shopDesc", name + "，扫码购、会员卡支付，营业时间08:00-22:00。",
                "shopDiscount", 1.0, "shopId", id, "shopImageFive", "", "shopImageFour", "", "shopImageOne", "", "shopImageThree", "",
                "shopImageTwo", "", "shopLogo", "", "shopName", name, "shopType", "超市", "shopTypeId", 1, "startTime", "08:00", "status", 1);
        Shop s = new Shop(info, rule);
        shops.add(s);
        return s;
    }

    private static void goods(Shop s, String productId, String name, String barcode, String price, String activityPrice, String type) {
        Map<String, Object> activity = activityPrice == null ? null : m("activityId", "A" + productId, "discountPrice", activityPrice,
                "endTime", "2099-12-31 23:59:59", "name", "会员特价", "reviewTime", "2024-01-01 00:00:00",
                "startTime", "2024-01-01 00:00:00", "status", "1");
        s.goods.add(m("productId", productId, "goodsId", "G" + productId, "goodsName", name, "productBarCode", barcode,
                "retailPrice", price, "listPicUrl", "", "goodsSpecifitionNameValue", "", "goodsTypeName", type, "activity", activity));
    }

    private Map<String, Object> mallOrder(Shop s, String orderSn, String status, Object[][] lines) {
        List<Map<String, Object>> products = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        int count = 0;
        for (Object[] l : lines) {
            Map<String, Object> g = s.goods("productId", (String) l[0]);
            int n = (Integer) l[1];
            total = total.add(dec(g.get("retailPrice")).multiply(BigDecimal.valueOf(n)));
            count += n;
            products.add(m("productId", g.get("productId"), "goodsName", g.get("goodsName"), "goodsSpecifitionNameValue", "",
                    "salePrice", g.get("retailPrice"), "productCount", n, "listPicUrl", "", "discount", 1.0, "discountPrice", ""));
        }
        return m("orderSn", orderSn, "kind", "mall", "createTime", "2024-06-01 10:00:00", "orderStatus", status, "deliveryType", "0",
                "shopId", s.id(), "shopName", s.info.get("shopName"), "productCount", count, "orderTotalAmount", money(total),
                "orderActualAmount", money(total), "payType", "2", "point", 0, "pointToCash", "0.00", "products", products);
    }

    Map<String, Object> creditCard(Account a, String name, String idCard, String phone, String number, String bank, String pwd) {
        String time = now();
        return m("agreementNo", "AG" + digits(12), "billDay", "", "cardholderName", name, "createBy", a.id, "createTime", time,
                "creditCard", number, "cvn2", pwd.length() > 3 ? pwd.substring(pwd.length() - 3) : "", "creditName", bank,
                "file1", "", "file2", "", "id", nextId(), "idCard", idCard, "isValid", "1", "lastUpdateBy", a.id,
                "lastUpdateTime", time, "phoneNumber", phone, "repaymentDate", "", "termValidity", pwd, "userId", a.id);
    }

    Map<String, Object> debitCard(Account a, String name, String idCard, String phone, String number, String bank) {
        String time = now();
        return m("agreementNo", "AG" + digits(12), "bankCard", number, "bankCardName", bank, "bankRegion", "", "createBy", a.id,
                "createTime", time, "file1", "", "file2", "", "fullName", name, "id", nextId(), "idCard", idCard, "isValid", "1",
                "kaihuBank", bank, "lastUpdateBy", a.id, "lastUpdateTime", time, "phoneNumber", phone, "userId", a.id);
    }

    Map<String, Object> memberCard(Account a, Shop s, String name, String gender, String birthday, String password) {
        Map<String, Object> c = m("availableAmount", "0.00", "cardNo", "8" + s.id() + a.id + String.format("%04d", nextId()),
                "netTotalConsumeAmount", "0.00", "shopId", s.id(), "shopName", s.info.get("shopName"), "shopLogo", s.info.get("shopLogo"),
                "levelName", LEVELS[0][1], "levelCode", LEVELS[0][0], "points", 0,
                "name", name, "mobile", a.user.get("mobile"), "gender", gender, "birthday", birthday, "password", password,
                "spent", new ArrayList<Map<String, Object>>(), "points_log", new ArrayList<Map<String, Object>>(),
                "recharge", new ArrayList<Map<String, Object>>());
        a.memberCards.add(c);
        return c;
    }

    /** Adds an entry at the head of a member card's ledger (newest first). */
    @SuppressWarnings("unchecked")
    static void ledger(Map<String, Object> card, String name, Map<String, Object> entry) {
        ((List<Map<String, Object>>) card.get(name.equals("points") ? "points_log" : name)).add(0, entry);
    }

    /** Sets a member card's level from its total spent. */
    static void level(Map<String, Object> card) {
        BigDecimal spent = dec(card.get("netTotalConsumeAmount"));
        for (Object[] l : LEVELS) {
            if (spent.compareTo(new BigDecimal((String) l[2])) >= 0) {
                card.put("levelCode", l[0]);
                card.put("levelName", l[1]);
            }
        }
    }

    // ---------- lookups ----------

    Account account(String id) {
        for (Account a : accounts) if (a.id.equals(id)) return a;
        return null;
    }

    Account byLogin(String account) {
        for (Account a : accounts) if (account.equals(a.user.get("account"))) return a;
        return null;
    }

    Shop shop(String shopId) {
        for (Shop s : shops) if (s.id().equals(shopId)) return s;
        throw StubServer.bad("门店不存在");
    }

    Map<String, Object> person(String idCard) {
        for (Map<String, Object> p : persons) if (idCard.equals(p.get("idcard"))) return p;
        return null;
    }

    /** The account behind an Authorization header, or the session error the app reacts to. */
    Account session(String header) {
        String token = header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : "";
        String[] s = sessions.get(token);
        if (s == null) throw new StubServer.Fail(700, "登录已过期，请重新登录");
        if ("moved".equals(s[1])) throw new StubServer.Fail(1000003, "账号已在其他设备登录");
        Account a = account(s[0]);
        if (!Integer.valueOf(1).equals(a.user.get("status"))) throw new StubServer.Fail(1000011, "账户已冻结");
        return a;
    }

    void endSessions(Account a) {
        sessions.values().removeIf(s -> s[0].equals(a.id));
    }

    // ---------- numbers, ids, codes ----------

    int nextId() {
        return ++counter;
    }

    /** A new order or transaction number: prefix digit, time stamp, serial. */
    String serial(String prefix) {
        return prefix + LocalDateTime.now().format(STAMP).substring(2) + String.format("%04d", nextId() % 10000);
    }

    String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    String hex(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(Integer.toHexString(random.nextInt(16)));
        return b.toString();
    }

    /** "Sends" a verification code: keeps it for the check and prints it, as the phone would show it. */
    String sendCode(String to) {
        // In this stub the code is only stored and printed to standard output; no SMS or e-mail is
        // sent, so it has to be read from the console.
        String code = digits(6);
        codes.put(to, code);
        System.out.println("[stub sms] " + to + " code " + code);
        return code;
    }

    // ---------- value helpers ----------

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Map<String, Object> pick(Map<String, Object> src, String... keys) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (String k : keys) map.put(k, src.get(k));
        return map;
    }

    static String str(Object v) {
        if (v == null) return "";
        if (v instanceof Double) {
            double d = (Double) v;
            return d == Math.rint(d) && !Double.isInfinite(d) ? String.valueOf((long) d) : BigDecimal.valueOf(d).toPlainString();
        }
        return v.toString();
    }

    static BigDecimal dec(Object v) {
        try {
            return new BigDecimal(str(v).replace(",", "").trim());
        } catch (NumberFormatException e) {
            throw StubServer.bad("金额格式错误: " + str(v));
        }
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String today() {
        return LocalDate.now().toString();
    }

    /** One 1-based page of rows as {total, rows}. */
    static Map<String, Object> page(List<?> rows, int no, int size) {
        if (no < 1 || size < 1) throw StubServer.bad("分页参数错误");
        int from = Math.min((no - 1) * size, rows.size());
        return m("total", rows.size(), "rows", new ArrayList<>(rows.subList(from, Math.min(from + size, rows.size()))));
    }

    static int distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
    }
}

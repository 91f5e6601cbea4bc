/*
 * Routes of the stand-in backend (StubServer) for users and sessions, the close-mall switch, the cart and
 * mall orders, delivery addresses, and the two outside check services (real-name, bank-card four elements).
 */
package stubs.server;

import stubs.server.StubServer.Raw;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubs.server.Data.m;
import static stubs.server.StubServer.bad;

/**
 * Registers the account, cart, mall-order, address and identity-check routes on a StubServer;
 * every route reads and changes the shared Data in s.data. Login issues a new random token and
 * marks the account's earlier sessions "moved", so the next call with an old token fails with
 * 1000003. Changing the password ends all of that user's sessions. The two identity checks answer
 * with their own code/message/data envelope through Raw. In this stub they decide only against the
 * seeded persons list, so any ID number that is not seeded reads as unknown.
 */
final class Accounts {

    private Accounts() {
    }

    static void register(StubServer s) {
        Data d = s.data;

        s.on("POST", "/platform/auth", r -> {
            String account = r.s("account"), password = r.s("password");
            if (account.isEmpty() || password.isEmpty()) throw bad("请输入账号和密码");
            Data.Account a = d.byLogin(account);
            if (a == null || !password.equals(a.user.get("password"))) throw bad("账号或密码错误");
            if (!Integer.valueOf(1).equals(a.user.get("status"))) throw new StubServer.Fail(1000011, "账户已冻结");
            for (String[] session : d.sessions.values()) if (session[0].equals(a.id)) session[1] = "moved";
            String token = d.hex(32);
            d.sessions.put(token, new String[]{a.id, "ok"});
            return m("randomKey", d.hex(16), "token", token);
        });

        s.on("GET", "/platform/logout", r -> {
            d.sessions.remove(r.token);
            return m("code", 200, "message", "已退出登录", "result", "");
        });

        s.on("GET", "/platform/user/logUserDetail", r -> {
            Map<String, Object> user = m();
            user.putAll(r.user.user);
            user.put("password", "");
            return user;
        });

        s.on("POST", "/platform/user/changePwd", r -> {
            String old = r.need("oldPwd"), pwd = r.need("newPwd"), again = r.need("rePwd");
            if (!old.equals(r.user.user.get("password"))) throw bad("原密码错误");
            if (!pwd.equals(again)) throw bad("两次输入的密码不一致");
            if (pwd.length() < 6) throw bad("密码至少6位");
            r.user.user.put("password", pwd);
            d.endSessions(r.user);
            return "";
        });

        s.on("POST", "/platform/open/puser/channel", r -> {
            String channel = r.s("channel"), mobileType = r.s("mobileType"), version = r.s("version");
            for (Map<String, Object> row : d.shields) {
                if (channel.equals(row.get("channel")) && mobileType.equals(row.get("mobileType")) && version.equals(row.get("version"))) return row;
            }
            return m("channel", channel, "id", "", "isShield", "0", "mobileType", mobileType, "version", version);
        });

        s.on("POST", "/platform/getVCodeByUserAccount", r -> {
            String account = r.need("account");
            if (account.contains("@") ? !account.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") : !account.matches("1\\d{10}")) {
                throw bad("手机号或邮箱格式错误");
            }
            d.sendCode(account);
            return m("id", d.hex(16));
        });

        s.on("POST", "/platform/puser/bindAccount", r -> {
            String account = r.need("account"), code = r.need("code"), password = r.s("password");
            if (!code.equals(d.codes.get(account))) throw bad("验证码错误");
            if (!password.isEmpty() && !password.equals(r.user.user.get("password"))) throw bad("密码错误");
            String key = account.contains("@") ? "email" : "mobile";
            for (Data.Account other : d.accounts) {
                if (other != r.user && account.equals(other.user.get(key))) throw bad("该账号已被其他用户绑定");
            }
            d.codes.remove(account);
            r.user.user.put(key, account);
            return "";
        });

        s.on("POST", "/platform/cart/incr", r -> {
            String productId = r.need("productId");
            int n = r.i("number", -1);
            if (n < 0) throw bad("商品数量有误");
            if (n == 0) r.user.cart.remove(productId);
            else r.user.cart.put(productId, n);
            return m("productId", productId, "number", n);
        });

        s.on("POST", "/platform/order/create", r -> {
            Data.Shop shop = d.shop(r.need("shopId"));
            List<Map<String, Object>> products = StubServer.list(r.get("products"));
            if (products.isEmpty()) throw bad("请选择商品");
            for (Map<String, Object> p : products) {
                if (shop.goods("productId", Data.str(p.get("productId"))) == null) throw bad("商品不存在");
                if (Data.dec(p.get("productCount")).intValue() < 1) throw bad("商品数量有误");
            }
            Map<String, Object> o = m();
            o.putAll(r.body);
            o.putAll(m("orderSn", d.serial("1"), "kind", "mall", "createTime", Data.now(), "orderStatus", "1"));
            r.user.orders.add(0, o);
            return o;
        });

        s.on("POST", "/platform/order/cancel", r -> {
            Map<String, Object> o = order(r);
            if (!"1".equals(o.get("orderStatus"))) throw bad("当前订单状态不能取消");
            o.put("orderStatus", "2");
            o.put("reason", r.s("reason"));
            return "";
        });

        s.on("POST", "/platform/order/delete", r -> {
            Map<String, Object> o = order(r);
            if (!"2".equals(o.get("orderStatus")) && !"6".equals(o.get("orderStatus")) && !"7".equals(o.get("orderStatus"))) {
                throw bad("当前订单状态不能删除");
            }
            r.user.orders.remove(o);
            return "";
        });

        s.on("POST", "/platform/order/again", r -> {
            List<String> ids = new ArrayList<>();
            for (Map<String, Object> p : StubServer.list(order(r).get("products"))) {
                String id = (String) p.get("productId");
                r.user.cart.merge(id, Data.dec(p.get("productCount")).intValue(), Integer::sum);
                ids.add(id);
            }
            return ids;
        });

        s.on("GET", "/platform/userAddress/list", r -> r.user.addresses);

        s.on("POST", "/platform/userAddress/add", r -> {
            r.user.addresses.add(address(r, m("id", String.valueOf(d.nextId()))));
            return "";
        });

        s.on("POST", "/platform/userAddress/update", r -> {
            address(r, userAddress(r, r.need("id")));
            return "";
        });

        s.on("GET", "/platform/userAddress/delete/*", r -> {
            r.user.addresses.remove(userAddress(r, r.param));
            return "";
        });

        s.on("POST", "/chinadatapay/1882", r -> {
            String idCard = r.s("idcard"), name = r.s("name");
            if (name.isEmpty() || !idCard.matches("\\d{15}|\\d{17}[\\dXx]")) return check(10001, "参数错误", null);
            Map<String, Object> p = d.person(idCard.toUpperCase());
            String result = p == null ? "3" : name.equals(p.get("name")) ? "1" : "2";
            String text = "1".equals(result) ? "一致" : "2".equals(result) ? "不一致" : "无此身份证号";
            return check(10000, "成功", m("result", result, "description", text));
        });

        s.on("POST", "/communication/personal/1887", r -> {
            String idCard = r.s("idcard"), card = r.s("acc_no"), mobile = r.s("mobile"), name = r.s("name");
            if (name.isEmpty() || !idCard.matches("\\d{15}|\\d{17}[\\dXx]") || !card.matches("\\d{12,19}") || !mobile.matches("1\\d{10}")) {
                return check(10001, "参数错误", null);
            }
            Map<String, Object> p = d.person(idCard.toUpperCase());
            boolean same = p != null && name.equals(p.get("name")) && mobile.equals(p.get("mobile")) && ((List<?>) p.get("cards")).contains(card);
            return check(10000, "成功", m("state", same ? "1" : "2", "description", same ? "认证一致" : "认证不一致"));
        });
    }

    private static Map<String, Object> order(StubServer.Req r) {
        Map<String, Object> o = r.user.order(r.need("orderSn"));
        if (o == null) throw bad("订单不存在");
        return o;
    }

    /** Fills an address from the request; a default address makes the user's others not default. */
    private static Map<String, Object> address(StubServer.Req r, Map<String, Object> a) {
        for (String k : new String[]{"receive", "mobile", "address"}) a.put(k, r.need(k));
        for (String k : new String[]{"province", "city", "area", "location", "longitude", "latitude"}) a.put(k, r.s(k));
        int isDefault = r.i("isDefult", 0);
        if (isDefault == 1) for (Map<String, Object> other : r.user.addresses) other.put("isDefult", 0);
        a.put("isDefult", isDefault);
        return a;
    }

    private static Map<String, Object> userAddress(StubServer.Req r, String id) {
        for (Map<String, Object> a : r.user.addresses) if (id.equals(a.get("id"))) return a;
        throw bad("地址不存在");
    }

    private static Raw check(int code, String message, Object data) {
        return new Raw(m("code", code, "message", message, "data", data));
    }
}

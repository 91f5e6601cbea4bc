/*
 * Routes of the stand-in backend (StubServer) for the real-name record, credit and debit (settlement)
 * cards, card payments with SMS codes and payouts, and the receipts those payouts record.
 */
package stubs.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubs.server.Data.dec;
import static stubs.server.Data.m;
import static stubs.server.Data.money;
import static stubs.server.Data.pick;
import static stubs.server.StubServer.bad;

/**
 * Registers the real-name, bank-card, card-payment and payout routes; each keeps its state on the
 * requesting Account inside the shared Data. payment() opens a payment with status "00" and an SMS
 * code. pending() accepts that code and moves the payment to "02", or to "03" on payByAcc when pwd
 * differs from the card's termValidity. charged() lets a "02" payment be paid out once; after
 * that, paidOut blocks a second payout. Payouts keep FEE, so 1000.00 settles as 1000.00 − 6.00 =
 * 994.00.
 */
final class Cards {

    private Cards() {
    }

    /** Share of a payout kept as the fee: settlement = amount * (1 - FEE). */
    private static final BigDecimal FEE = new BigDecimal("0.006");

    static void register(StubServer s) {
        Data d = s.data;

        s.on("GET", "/platform/realNameAuthentication/list", r -> {
            if (r.user.realName == null) throw new StubServer.Fail(11001, "未实名认证");
            return r.user.realName;
        });

        s.on("POST", "/platform/realNameAuthentication/add", r -> {
            String name = r.need("fullName"), idCard = r.need("idCard").toUpperCase(), term = r.need("termValidity");
            if (r.user.realName != null) throw bad("已实名认证");
            if (!idCard.matches("\\d{15}|\\d{17}[\\dX]")) throw bad("身份证号格式错误");
            if (!term.matches("\\d{4}-\\d{2}-\\d{2}")) throw bad("有效期格式应为yyyy-MM-dd");
            int id = d.nextId();
            r.user.realName = m("file1", "", "file2", "", "fullName", name, "id", id, "idCard", idCard, "isValid", "1", "termValidity", term);
            return m("id", String.valueOf(id));
        });

        s.on("GET", "/platform/creditCard/list", r -> {
            if (r.user.creditCards.isEmpty()) throw new StubServer.Fail(11000, "未绑定信用卡", new ArrayList<>());
            return r.user.creditCards;
        });

        s.on("GET", "/platform/settlementCard/list", r -> {
            if (r.user.debitCard == null) throw new StubServer.Fail(11000, "未绑定结算卡");
            return r.user.debitCard;
        });

        s.on("POST", "/platform/payeco/bindBankCard", r -> bind(d, r, null));

        s.on("POST", "/platform/payeco/updateBankCard", r -> {
            int id = r.i("id", -1);
            if (r.s("pwd").isEmpty()) {
                if (r.user.debitCard == null || !Integer.valueOf(id).equals(r.user.debitCard.get("id"))) throw bad("结算卡不存在");
                return bind(d, r, r.user.debitCard);
            }
            return bind(d, r, creditCard(r, "id", id));
        });

        s.on("POST", "/platform/payeco/delBankCard", r -> {
            int id = r.i("id", -1);
            if (r.user.debitCard != null && Integer.valueOf(id).equals(r.user.debitCard.get("id"))) r.user.debitCard = null;
            else r.user.creditCards.remove(creditCard(r, "id", id));
            return null;
        });

        s.on("POST", "/platform/payeco/payByAccSendSmCode", r -> {
            Map<String, Object> card = creditCard(r, "creditCard", r.need("bankAccNo"));
            if (!r.need("name").equals(card.get("cardholderName")) || !r.need("idCardNo").equals(card.get("idCard"))) throw bad("持卡人信息不一致");
            return pick(payment(d, r, card, r.need("amount")), "merchOrderId", "smId");
        });

        s.on("POST", "/platform/payeco/placeOrderAndSms", r -> {
            Map<String, Object> card = creditCard(r, "agreementNo", r.need("agreementNo", "protocolNo"));
            return pick(payment(d, r, card, r.need("amount")), "merchOrderId", "smId", "orderId");
        });

        s.on("POST", "/platform/payeco/payByAcc", r -> {
            Map<String, Object> p = pending(r, r.need("merchOrderId"), r.need("smId"), r.need("smCode"));
            if (!r.need("bankAccNo").equals(p.get("bankAccNo"))) throw bad("付款卡与交易不一致");
            if (dec(r.need("amount")).compareTo(dec(p.get("amount"))) != 0) throw bad("金额与交易不一致");
            Map<String, Object> card = creditCard(r, "creditCard", (String) p.get("bankAccNo"));
            p.put("status", r.s("pwd").equals(card.get("termValidity")) ? "02" : "03");
            return pick(p, "merchOrderId", "orderId", "status");
        });

        s.on("POST", "/platform/payeco/pay", r -> {
            Map<String, Object> p = pending(r, r.need("merchOrderId"), r.need("smId"), r.need("smsCode"));
            p.put("status", "02");
            Map<String, Object> reply = pick(p, "amount", "merchOrderId", "orderId", "status");
            reply.put("extData", "");
            return reply;
        });

        s.on("POST", "/platform/payeco/paySecond", r -> {
            Map<String, Object> debit = debitCard(r);
            if (!r.need("bankAccNo").equals(debit.get("bankCard"))) throw bad("收款卡不是已绑定的结算卡");
            Map<String, Object> p = charged(r, r.need("merOrderno"));
            if (dec(r.need("amount")).compareTo(dec(p.get("amount"))) != 0) throw bad("金额与交易不一致");
            return payout(r, p);
        });

        s.on("POST", "/platform/payeco/proxyPay", r -> {
            if (!r.need("protocolNo").equals(debitCard(r).get("agreementNo"))) throw bad("收款卡不是已绑定的结算卡");
            return payout(r, charged(r, r.need("merOriPayOrderNo")));
        });

        s.on("GET", "/platform/order/findDaysAmountStatistics", r -> {
            BigDecimal sum = BigDecimal.ZERO;
            for (Map<String, Object> x : r.user.receipts) if (((String) x.get("createTime")).startsWith(Data.today())) sum = sum.add(dec(x.get("amount")));
            return m("amountStatistics", money(sum));
        });

        s.on("POST", "/platform/order/payHistoryList", r -> {
            Object page = r.get("page");
            if (!(page instanceof Map)) throw bad("缺少参数 page");
            Map<?, ?> p = (Map<?, ?>) page;
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> x : r.user.receipts) rows.add(pick(x, "amount", "createTime", "settlementAmount"));
            return Data.page(rows, dec(p.get("no")).intValue(), p.get("size") == null ? 15 : dec(p.get("size")).intValue());
        });
    }

    /** Binds a card (card == null) or replaces the data of one: credit when pwd (expiry + CVN2) is given, else debit. */
    private static Object bind(Data d, StubServer.Req r, Map<String, Object> card) {
        String name = r.need("name"), idCard = r.need("idCardNo"), mobile = r.need("mobileNo"), number = r.need("bankAccNo");
        String bank = r.need("bankCardName"), pwd = r.s("pwd");
        Map<String, Object> real = r.user.realName;
        if (real == null) throw new StubServer.Fail(11001, "未实名认证");
        if (!name.equals(real.get("fullName")) || !idCard.equalsIgnoreCase((String) real.get("idCard"))) throw bad("持卡人须为实名认证本人");
        if (!number.matches("\\d{12,19}")) throw bad("银行卡号格式错误");
        if (!mobile.matches("1\\d{10}")) throw bad("手机号格式错误");
        if (pwd.isEmpty()) {
            if (card == null && r.user.debitCard != null) throw bad("已绑定结算卡");
            Map<String, Object> made = d.debitCard(r.user, name, idCard, mobile, number, bank);
            if (card != null) {
                made.put("id", card.get("id"));
                made.put("agreementNo", card.get("agreementNo"));
                made.put("createTime", card.get("createTime"));
            }
            r.user.debitCard = made;
            return m("protocolNo", made.get("agreementNo"));
        }
        for (Map<String, Object> c : r.user.creditCards) if (c != card && number.equals(c.get("creditCard"))) throw bad("该信用卡已绑定");
        Map<String, Object> made = d.creditCard(r.user, name, idCard, mobile, number, bank, pwd);
        if (card == null) {
            r.user.creditCards.add(made);
        } else {
            made.put("id", card.get("id"));
            made.put("agreementNo", card.get("agreementNo"));
            made.put("createTime", card.get("createTime"));
            r.user.creditCards.set(r.user.creditCards.indexOf(card), made);
        }
        return m("merchOrderId", "", "protocolNo", made.get("agreementNo"), "smId", "");
    }

    private static Map<String, Object> creditCard(StubServer.Req r, String key, Object value) {
        for (Map<String, Object> c : r.user.creditCards) if (value.equals(c.get(key))) return c;
        throw bad("信用卡不存在");
    }

    private static Map<String, Object> debitCard(StubServer.Req r) {
        if (r.user.debitCard == null) throw new StubServer.Fail(11000, "未绑定结算卡");
        return r.user.debitCard;
    }

    /** Opens a card payment and sends its SMS code to the card's phone. */
    private static Map<String, Object> payment(Data d, StubServer.Req r, Map<String, Object> card, String amount) {
        if (!amount.matches("\\d+(\\.\\d{1,2})?") || dec(amount).signum() <= 0) throw bad("金额有误");
        String phone = (String) card.get("phoneNumber");
        Map<String, Object> p = m("merchOrderId", d.serial("3"), "smId", d.hex(16), "orderId", d.serial("4"), "amount", money(dec(amount)),
                "bankAccNo", card.get("creditCard"), "code", d.sendCode(phone), "status", "00", "paidOut", false);
        r.user.payments.add(0, p);
        return p;
    }

    /** The open payment that the SMS code unlocks. */
    private static Map<String, Object> pending(StubServer.Req r, String merchOrderId, String smId, String code) {
        for (Map<String, Object> p : r.user.payments) {
            if (!merchOrderId.equals(p.get("merchOrderId")) || !smId.equals(p.get("smId"))) continue;
            if (!"00".equals(p.get("status"))) throw bad("交易已处理");
            if (!code.equals(p.get("code"))) throw bad("短信验证码错误");
            return p;
        }
        throw bad("交易不存在");
    }

    private static Map<String, Object> charged(StubServer.Req r, String merchOrderId) {
        for (Map<String, Object> p : r.user.payments) {
            if (!merchOrderId.equals(p.get("merchOrderId"))) continue;
            if (!"02".equals(p.get("status"))) throw bad("交易未扣款成功");
            if (Boolean.TRUE.equals(p.get("paidOut"))) throw bad("该交易已出款");
            return p;
        }
        throw bad("交易不存在");
    }

    /** Pays a charged payment out to the settlement card, less the fee, and records the receipt. */
    private static Object payout(StubServer.Req r, Map<String, Object> p) {
        BigDecimal amount = dec(p.get("amount"));
        p.put("paidOut", true);
        Map<String, Object> receipt = m("orderId", p.get("orderId"), "merchOrderId", p.get("merchOrderId"), "amount", money(amount),
                "settlementAmount", money(amount.subtract(amount.multiply(FEE))), "createTime", Data.now());
        r.user.receipts.add(0, receipt);
        return receipt;
    }
}

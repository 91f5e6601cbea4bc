/*
 * Robolectric tests of the Mine tab's collection screen, CardPay2Activity, run against the stubs
 * server. Each test logs in, opens the screen from Mine's row 3, and waits until the card list
 * calls have filled in the credit and debit card labels. A collection takes two submits. The first
 * sends the amount and, after an SMS has been sent, switches the form to code entry. The second
 * sends the code that the stubs server recorded for the phone. The outcome is then read from the
 * toast, the OrderPayEvent on the bus, the PayResultActivity the screen starts while finishing,
 * and finally from the server's receipt calls.
 */
package com.welbelix.mall.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welbelix.mall.R;
import com.welbelix.mall.listener.OrderPayEvent;
import com.welbelix.mall.mvp.model.BindCreditCardModel;
import com.welbelix.mall.mvp.model.BindDebitCardModel;
import com.welbelix.mall.mvp.model.MineModel;
import com.welbelix.mall.mvp.model.RealnameAuthModel;
import com.welbelix.mall.mvp.model.ReceiptRecordModel;
import com.welbelix.mall.mvp.model.bean.ReceiptRecord;
import com.welbelix.mall.utils.MallBusManager;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mine item 3: collect money from the credit card to the settlement card. */
public class CardPay2ActivityTest extends CardsTestBase {

    /**
     * Waits for the credit card label because the credit card list answers on a background thread;
     * the debit label is asserted as soon as the credit label is set.
     */
    private CardPay2Activity openPay() {
        CardPay2Activity pay = fromMine(3, CardPay2Activity.class);
        waitUntil(() -> "招商银行(0022)".equals(text(pay, R.id.etCreditCard)));
        assertEquals("工商银行(0011)", text(pay, R.id.etDebitCard));
        return pay;
    }

    /** Amount, then the SMS code the card's phone received. */
    private void sendCode(CardPay2Activity pay, String amount) {
        // The amount field is filled before the first submit; that submit sends the SMS instead of
        // paying.
        type(pay, R.id.etAmount, amount);
        tap(pay.findViewById(R.id.btnSubmit));
        waitToast("发送短信成功");
        // After the SMS the code row is shown, the button is relabelled for payment and the amount
        // is locked, so the second submit pays exactly that amount.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.llVfCode).getVisibility());
        assertEquals("刷卡支付", text(pay, R.id.btnSubmit));
        assertFalse(pay.findViewById(R.id.etAmount).isEnabled());
    }

    private PayResultActivity result(CardPay2Activity pay) {
        // Takes the intent the pay screen started; the screen must already be finishing, and the
        // intent is then built into the result screen.
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertTrue(pay.isFinishing());
        return show(PayResultActivity.class, next);
    }

    @Test
    public void collectsMoneyIntoTodaysReceipts() {
        login("13800000000");
        CardPay2Activity pay = openPay();
        sendCode(pay, "500");
        tap(pay.findViewById(R.id.btnSubmit));
        // A second submit with the code row empty is refused before any call, with a toast.
        assertEquals("验证码不能为空", toast());
        // The code is the one the stubs server last sent to that phone number, so the test never
        // types a fixed code.
        type(pay, R.id.etVfCode, server.lastCode("13800000000"));
        tap(pay.findViewById(R.id.btnSubmit));
        waitToast("支付成功");
        // A successful charge posts an OrderPayEvent with status 200.
        assertEquals(200, events.of(OrderPayEvent.class).get(0).getPayStatus());

        PayResultActivity result = result(pay);
        assertEquals("支付成功", text(result, R.id.tvPayStatus));
        assertEquals("金额: ¥ 500", text(result, R.id.tvPayAmount));
        assertTrue(text(result, R.id.tvOrderId).matches("订单号: \\d+"));

        assertEquals("500.00", await(new MineModel().getTodayReceiptStatistics()).getResult().getAmountStatistics());
        ReceiptRecord receipt = await(new ReceiptRecordModel().getReceiptRecordList(1)).getResult().getRows().get(0);
        assertEquals("500.00", receipt.getAmount());
        // The settlement amount is 3.00 below the charged 500.00, as the stubs server reports it.
        assertEquals("497.00", receipt.getSettlementAmount());
    }

    @Test
    public void refusesAnEmptyOrTooSmallAmount() {
        login("13800000000");
        CardPay2Activity pay = openPay();
        tap(pay.findViewById(R.id.btnSubmit));
        // Checks run in order: an empty amount is refused first, then any amount below 100.
        assertEquals("请输入金额", toast());
        type(pay, R.id.etAmount, "99");
        tap(pay.findViewById(R.id.btnSubmit));
        assertEquals("金额不能低于100", toast());
        // Spaces around 99.50 do not get it past the minimum; it is still refused as below 100.
        type(pay, R.id.etAmount, " 99.50 ");
        tap(pay.findViewById(R.id.btnSubmit));
        assertEquals("金额不能低于100", toast());
        // No rejected amount reaches the SMS step, so the code row stays hidden.
        assertEquals(View.GONE, pay.findViewById(R.id.llVfCode).getVisibility());
    }

    @Test
    public void withNoCardYetSubmitAsksForOneAndBothPickersPick() {
        login("13800000000");
        CardPay2Activity pay = openPay();
        // as before the card lists have answered
        pay.setCurrentCreditCard(null);
        pay.setCurrentDebitCard(null);
        // performClick is called directly here; tap would first sleep past the double-tap guard.
        pay.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请选择信用卡", toast());
        pay.findViewById(R.id.etCreditCard).performClick();
        // Each picker is opened for a result, and its title shows that it was opened to choose a
        // card rather than to manage cards.
        CreditCardListActivity credit = show(CreditCardListActivity.class, shadowOf(pay).getNextStartedActivityForResult().intent);
        pay.findViewById(R.id.etDebitCard).performClick();
        DebitCardListActivity debit = show(DebitCardListActivity.class, shadowOf(pay).getNextStartedActivityForResult().intent);
        assertEquals("选择信用卡", credit.getTitleView().getText().toString());
        assertEquals("选择储蓄卡", debit.getTitleView().getText().toString());
        for (Activity picker : Arrays.asList(credit, debit)) {
            RecyclerView rows = picker.findViewById(R.id.rvListView);
            waitUntil(() -> rows.getAdapter().getItemCount() == 1);
            // Clicking a row in pick mode finishes the picker; the result is not handed back to
            // the pay screen in this test.
            row(rows, 0).performClick();
            assertTrue(picker.isFinishing());
        }
    }

    @Test
    public void aRefusedChargeShowsItsStatusAndFails() {
        login("13800000000");
        CardPay2Activity pay = openPay();
        sendCode(pay, "100");
        // the card's expiry changed meanwhile, so the charge is refused (status "03")
        int id = pay.getCurrentCreditCard().getId();
        // Rebinding the same card id with a different expiry makes the stubs server refuse the
        // next charge.
        await(new BindCreditCardModel().bindCreditCard(id, "张三", "110101199001011234", "13800000000", "6225880000000022", "招商银行", "1229999"));
        type(pay, R.id.etVfCode, server.lastCode("13800000000"));
        tap(pay.findViewById(R.id.btnSubmit));
        // The refused charge produces the toast for order status 3, which orderStatusMessages pins
        // as the failure text.
        waitToast(MallBusManager.INSTANCE.getOrderStatus(3));
        // A refused charge posts status 10051 instead of 200, and the result screen still opens,
        // showing failure.
        assertEquals(10051, events.of(OrderPayEvent.class).get(0).getPayStatus());
        assertEquals("支付失败", text(result(pay), R.id.tvPayStatus));
    }

    @Test
    public void closesWithoutADebitOrACreditCard() {
        login("user2");
        // user2 starts with no cards; real-name verification comes first so that cards can be
        // bound afterwards.
        await(new RealnameAuthModel().realnameAuth("李四", "2040-01-31", "310101199202022343"));
        CardPay2Activity pay = fromMine(3, CardPay2Activity.class);
        // With neither card bound the screen asks for the debit card and finishes, so the debit
        // card is checked before the credit card.
        waitToast("请绑定储蓄卡");
        assertTrue(pay.isFinishing());

        // Binding a debit card only moves the refusal on to the missing credit card; the debit
        // label is filled before the screen closes.
        await(new BindDebitCardModel().bindDebitCard(null, "李四", "310101199202022343", "13900000000", "6217000000000000033", "建设银行", ""));
        CardPay2Activity again = fromMine(3, CardPay2Activity.class);
        waitToast("请绑定信用卡");
        assertEquals("建设银行(0033)", text(again, R.id.etDebitCard));
        assertTrue(again.isFinishing());
    }

    @Test
    public void orderStatusMessages() {
        // Fixed texts for order statuses 0, 1, 4 and 3; status 3 is the failure text used by the
        // refused-charge test.
        assertEquals("订单未支付", MallBusManager.INSTANCE.getOrderStatus(0));
        assertEquals("订单处理中", MallBusManager.INSTANCE.getOrderStatus(1));
        assertEquals("订单已关闭", MallBusManager.INSTANCE.getOrderStatus(4));
        assertEquals("支付失败", MallBusManager.INSTANCE.getOrderStatus(3));
    }
}

/*
 * Tests the older collection screen CardPayActivity, which has to be launched from a plain host
 * activity because nothing in the app opens it. One test walks through the screen's whole flow:
 * submits refused for a missing card and for small amounts, then the SMS step, the coded payment
 * and the shared result screen.
 */
package com.welbelix.mall.ui.activity;

import android.app.Activity;
import android.view.View;

import com.welbelix.mall.R;
import com.welbelix.mall.listener.OrderPayEvent;
import com.welbelix.mall.mvp.model.bean.CreditCard;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older collection screen (nothing opens it): order and SMS, pay, withdraw, then the shared result screen. */
public class CardPayActivityTest extends CardsTestBase {

    @Test
    public void collectsThroughAnOrderAndAWithdrawal() {
        login("13800000000");
        Activity host = host();
        // The screen's own companion launch is run against the host, and the intent it starts is
        // built into the screen.
        CardPayActivity pay = open(host, CardPayActivity.class, () -> CardPayActivity.Companion.launch(host));
        // This screen's label shows a masked bank name, so the wait matches on that text.
        waitUntil(() -> "**银行(0022)".equals(text(pay, R.id.etCreditCard)));
        // as before the credit card list has answered
        CreditCard card = pay.getCurrentCreditCard();
        // The card is cleared to reproduce the state before the list answers, then restored after
        // the refusal is checked.
        pay.setCurrentCreditCard(null);
        type(pay, R.id.etAmount, "200");
        pay.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请选择信用卡", toast());
        pay.setCurrentCreditCard(card);
        type(pay, R.id.etAmount, "99");
        tap(pay.findViewById(R.id.btnSubmit));
        assertEquals("金额不能低于100", toast());
        // A leading space does not get 99.5 past the minimum of 100.
        type(pay, R.id.etAmount, " 99.5");
        tap(pay.findViewById(R.id.btnSubmit));
        assertEquals("金额不能低于100", toast());
        type(pay, R.id.etAmount, "200");
        tap(pay.findViewById(R.id.btnSubmit));
        // The code row appears only after the order and SMS calls answer on a background thread,
        // so the test waits for it instead of a toast.
        waitUntil(() -> pay.findViewById(R.id.llVfCode).getVisibility() == View.VISIBLE);
        type(pay, R.id.etVfCode, server.lastCode("13800000000"));
        tap(pay.findViewById(R.id.btnSubmit));
        waitToast("支付成功");
        assertEquals(200, events.of(OrderPayEvent.class).get(0).getPayStatus());
        // After payment the screen finishes and starts the shared PayResultActivity, whose amount
        // line shows the charged 200.
        assertTrue(pay.isFinishing());
        PayResultActivity result = show(PayResultActivity.class, shadowOf(pay).getNextStartedActivity());
        assertEquals("金额: ¥ 200", text(result, R.id.tvPayAmount));
    }
}

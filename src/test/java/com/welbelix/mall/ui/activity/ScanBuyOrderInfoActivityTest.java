/*
 * Tests the order screen using a real cart: openOrder fills a cart through the typed-barcode
 * screen, settles it and opens the order screen from the intent the cart started. The cart and
 * that intent are kept in fields so a test can later hand the order's result back to the cart.
 * Confirming a payment starts ScanBuyPayResultActivity for a result, and its requestCode tells
 * success (FOR_SUCCESS_NEXT) apart from repay (FOR_REPAY). Server state changed by a payment is
 * read back through ScanBuyOrderInfoModel. The WeChat test swaps in a TestScheduler for timed
 * polling, and @After resets it.
 */
package com.welbelix.mall.ui.activity;

import static com.welbelix.mall.ui.activity.ScanTestSupport.click;
import static com.welbelix.mall.ui.activity.ScanTestSupport.next;
import static com.welbelix.mall.ui.activity.ScanTestSupport.login;
import static com.welbelix.mall.ui.activity.ScanTestSupport.open;
import static com.welbelix.mall.ui.activity.ScanTestSupport.openLaunched;
import static com.welbelix.mall.ui.activity.ScanTestSupport.openNext;
import static com.welbelix.mall.ui.activity.ScanTestSupport.rows;
import static com.welbelix.mall.ui.activity.ScanTestSupport.text;
import static com.welbelix.mall.ui.activity.ScanTestSupport.typeBarcode;
import static com.welbelix.mall.ui.activity.ScanTestSupport.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.welbelix.baselib.utils.AppBusManager;
import com.welbelix.mall.R;
import com.welbelix.mall.ServerTestSupport;
import com.welbelix.mall.mvp.model.ScanBuyOrderInfoModel;
import com.welbelix.mall.mvp.model.bean.GetIntegralRuleBean;
import com.welbelix.mall.mvp.model.bean.ScanBuyPayResult;
import com.welbelix.mall.ui.fragment.SelectPayModeBottomPopup;
import com.welbelix.mall.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * Jobs 3 and 4: the order of a scan cart (activity prices, the points rule, the pay mode), its payment
 * (member card through the server, Alipay's stand-in, WeChat's status polling) and the result screen.
 */
public class ScanBuyOrderInfoActivityTest extends ServerTestSupport {

    private static final String WATER = "6901234500011";
    private static final String MILK = "6901234500028";
    private static final String BREAD = "6901234500035";

    /**
     * Both fields are set by openOrder and read when a paid order's RESULT_OK has to be delivered
     * back to the cart.
     */
    private ScanBuyCartActivity cart;
    private Intent orderIntent;

    @After
    public void closeScreens() {
        // Removes any scheduler handler a test installed, so later tests use the real computation
        // scheduler. The call has no effect when no handler was set.
        RxJavaPlugins.reset();
        ScanTestSupport.closeAll();
    }

    private ScanBuyOrderInfoActivity openOrder(String... barcodes) {
        cart = openLaunched(ScanBuyCartActivity.class, host -> ScanBuyCartActivity.Companion.launchWithShopId_Type(host, "1001", 2));
        for (int i = 0; i < barcodes.length; i++) {
            // The first barcode goes into the typed-barcode screen that a type-2 cart starts when
            // it opens. Every later barcode needs tvAddGoods to start another one.
            if (i > 0) click(cart, R.id.tvAddGoods);
            typeBarcode(openNext(cart, InputBarcodeActivity.class), barcodes[i], true);
        }
        waitFor(() -> {
            click(cart, R.id.btnSettle);
            return shadowOf(cart).peekNextStartedActivityForResult() != null;
        });
        orderIntent = next(cart).intent;
        return open(ScanBuyOrderInfoActivity.class, orderIntent);
    }

    /**
     * Opens the pay-mode popup, which is found by its fragment tag, and clicks the row whose name
     * matches the label. Only rows currently laid out as children are searched, and the test fails
     * if none match.
     */
    private static void choosePayMode(ScanBuyOrderInfoActivity order, String label) {
        click(order, R.id.rlPayMode);
        SelectPayModeBottomPopup popup = (SelectPayModeBottomPopup) order.getSupportFragmentManager().findFragmentByTag("area_mode");
        RecyclerView modes = popup.getView().findViewById(R.id.rvPayModes);
        for (int i = 0; i < modes.getChildCount(); i++) {
            View row = modes.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                row.performClick();
                // Lets the popup's click handling run, so the chosen mode is on the order screen
                // before it is checked.
                idle();
                assertEquals(label, text(order, R.id.tvPayMode));
                return;
            }
        }
        fail("no pay mode " + label);
    }

    /**
     * Waits until the order screen starts something for a result and checks that it is the result
     * screen. The caller then reads the requestCode to see which path was taken.
     */
    private static ShadowActivity.IntentForResult payResult(Activity order) {
        waitFor(() -> shadowOf(order).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = next(order);
        assertEquals(ScanBuyPayResultActivity.class.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    /**
     * Reads the shop's rule from the server for the logged-in user: card balance and points. The
     * one-element array lets the lambda store the asynchronous answer for waitFor to poll.
     */
    private static GetIntegralRuleBean.Result rule(String shopId) {
        GetIntegralRuleBean[] rule = {null};
        new ScanBuyOrderInfoModel().getIntegralRule(shopId).subscribe(bean -> rule[0] = bean);
        waitFor(() -> rule[0] != null);
        return rule[0].getResult();
    }

    @Test
    public void theMemberCardPaysWithPointsAtActivityPricesAndDoneClosesTheOrder() {
        // The login token is needed for the card and points to be offered at all.
        login();
        ScanBuyOrderInfoActivity order = openOrder(MILK, MILK, BREAD);
        // The points row appears only once the rule has loaded, so the figures are checked after
        // it shows.
        waitFor(() -> visible(order, R.id.rlIntegral));

        assertEquals("共3件", text(order, R.id.tvTotalNum));
        // List prices: 2 × 3.50 for the milk plus 12.90 for the bread comes to 19.90.
        assertEquals("19.90", text(order, R.id.tvTotalAmount));
        // milk on offer: 2 x (3.50 - 2.80)
        assertEquals("1.40", text(order, R.id.tvDiscountAmount));
        // 19.90 − 1.40 offer discount = 18.50.
        assertEquals("18.50", text(order, R.id.tvRealAmount));
        // at most 20% of 18.50 may be paid with points, 100 points a yuan: 370 of the 1200 points
        assertEquals("370", text(order, R.id.tvIntegral));
        assertEquals("3.70", text(order, R.id.tvIntegralAmount));

        choosePayMode(order, "会员卡");
        click(order, R.id.rlIntegral);
        // Turning the points on takes off their 3.70: 18.50 − 3.70 = 14.80.
        assertEquals("14.80", text(order, R.id.tvRealAmount));

        click(order, R.id.btnConfirm);
        ShadowActivity.IntentForResult started = payResult(order);
        // A card payment is settled by the server during confirm, so the result screen is started
        // on the success path.
        assertEquals(ScanBuyOrderInfoActivity.FOR_SUCCESS_NEXT, started.requestCode);
        ScanBuyPayResultActivity result = open(ScanBuyPayResultActivity.class, started.intent);
        assertEquals("支付成功", text(result, R.id.tvPayStatus));
        assertEquals("¥14.80", text(result, R.id.tvPayAmount));
        assertEquals("共3件", text(result, R.id.tvGoodsCount));
        assertEquals("维贝生活超市(科技园店)", text(result, R.id.tvShopName));
        assertFalse(visible(result, R.id.btnRepay));

        // On success, done returns RESULT_OK. That result finishes the order screen with
        // RESULT_OK, which in turn empties the cart.
        click(result, R.id.btnDone);
        assertTrue(result.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
        shadowOf(order).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(order.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());
        shadowOf(cart).receiveResult(orderIntent, Activity.RESULT_OK, null);
        assertEquals(0, rows(cart, R.id.rvCartGoods));

        // the card paid 14.80 of its 500.00; 370 points used, 14 earned
        GetIntegralRuleBean.Result after = rule("1001");
        assertEquals("485.20", after.getAvailableAmount());
        assertEquals(1200 - 370 + 14, after.getPoint());
    }

    @Test
    public void withoutACardAtTheShopNoPointsAreOffered() {
        // No login here, so the points row stays hidden and the real amount is the bread's full
        // 12.90.
        ScanBuyOrderInfoActivity order = openOrder(BREAD);
        idle();
        assertFalse(visible(order, R.id.rlIntegral));
        assertEquals("12.90", text(order, R.id.tvRealAmount));
    }

    @Test
    public void alipayLeftUnpaidFailsAndPayAgainPaysTheSameOrder() throws InterruptedException {
        login();
        // Robolectric denies permissions unless they are granted, so these two are granted before
        // the Alipay payment starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 56 points (20% of 2.80) are offered: the card holds at least the 100 a payment may start with
        ScanBuyOrderInfoActivity order = openOrder(MILK);
        waitFor(() -> visible(order, R.id.rlIntegral));
        // Alipay is the pay mode chosen when the order opens.
        assertEquals("支付宝", text(order, R.id.tvPayMode));

        click(order, R.id.rlIntegral);
        // No pay result has been set for this first attempt, so it ends as failed.
        click(order, R.id.btnConfirm);
        ShadowActivity.IntentForResult started = payResult(order);
        // A failure is started with FOR_REPAY, so the result screen offers to pay again.
        assertEquals(ScanBuyOrderInfoActivity.FOR_REPAY, started.requestCode);
        ScanBuyPayResultActivity result = open(ScanBuyPayResultActivity.class, started.intent);
        assertEquals("支付失败", text(result, R.id.tvPayStatus));
        // 56 points at 100 a yuan take off 0.56: 2.80 − 0.56 = 2.24.
        assertEquals("¥2.24", text(result, R.id.tvPayAmount));
        assertTrue(visible(result, R.id.btnRepay));

        // "done" on a failure leaves the order screen as it is
        click(result, R.id.btnDone);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(result).getResultCode());
        shadowOf(order).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertFalse(order.isFinishing());

        // without the points the next order is one at the full amount (a second later: confirm ignores quick repeats)
        click(order, R.id.rlIntegral);
        Thread.sleep(1000);
        click(order, R.id.btnConfirm);
        started = payResult(order);
        result = open(ScanBuyPayResultActivity.class, started.intent);
        assertEquals("¥2.80", text(result, R.id.tvPayAmount));
        // The pay result travels as JSON keyed by its class. Its order number is kept so the repay
        // below can be compared against it.
        String orderSn = AppBusManager.Companion.fromJsonWithClassKey(started.intent, ScanBuyPayResult.class).getOrderSn();

        // only the test's own call lets the Alipay stand-in answer "paid"
        PayTask.setNextResultForTest("9000", "");
        // After a successful repay, the result screen returns RESULT_OK. The order screen then
        // starts a new result screen on the success path.
        click(result, R.id.btnRepay);
        assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
        shadowOf(order).receiveResult(started.intent, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult again = payResult(order);
        assertEquals(ScanBuyOrderInfoActivity.FOR_SUCCESS_NEXT, again.requestCode);
        // The same order number shows that repaying paid the existing order rather than creating a
        // new one.
        assertEquals(orderSn, AppBusManager.Companion.fromJsonWithClassKey(again.intent, ScanBuyPayResult.class).getOrderSn());
    }

    @Test
    public void aWechatPaymentTheServerNeverConfirmsEndsUnconfirmed() {
        TestScheduler clock = new TestScheduler();
        // Timers on the computation scheduler, such as the payment status polling, now run only
        // when the test advances this clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        login();
        ScanBuyOrderInfoActivity order = openOrder(WATER);
        choosePayMode(order, "微信");
        click(order, R.id.btnConfirm);
        // Waits for the pay fragment to be placed in its container before the WeChat reply is
        // simulated.
        waitFor(() -> order.getSupportFragmentManager().findFragmentById(R.id.fragmentPay) != null);

        // the WeChat app opens the pay result screen with its pay response (errCode 0, paid); the server
        // still has the order unpaid (10028)
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The message is addressed to the app's WXPayEntryActivity. PayResp is left at its
        // defaults, so it goes out with errCode 0.
        args.targetPkgName = order.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = new Bundle();
        new PayResp().toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(order, args);
        // The entry activity hands on the response and finishes at once.
        assertTrue(openNext(order, WXPayEntryActivity.class).isFinishing());
        // Advancing 18 simulated seconds lets the polling run out while the order is still unpaid.
        // The result screen is then started for repay.
        clock.advanceTimeBy(18, TimeUnit.SECONDS);
        ShadowActivity.IntentForResult started = payResult(order);
        assertEquals(ScanBuyOrderInfoActivity.FOR_REPAY, started.requestCode);
        ScanBuyPayResultActivity result = open(ScanBuyPayResultActivity.class, started.intent);
        assertEquals("支付结果未确认", text(result, R.id.tvPayStatus));
    }
}

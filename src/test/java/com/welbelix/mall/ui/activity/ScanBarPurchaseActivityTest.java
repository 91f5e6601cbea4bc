/*
 * Runs the scan-to-buy entry screen under Robolectric, then clicks its buttons and checks the
 * intents it starts. Each test posts a sticky nearest-shop event before launching, so the screen
 * can still receive the shop after it opens. Started intents are taken off the shadow's queue one
 * at a time with next, so each click's target is checked in click order. closeAll runs after every
 * test to destroy the opened screens and drop sticky events, so a shop posted in one test never
 * reaches the next.
 */
package com.welbelix.mall.ui.activity;

import static com.welbelix.mall.ui.activity.ScanTestSupport.click;
import static com.welbelix.mall.ui.activity.ScanTestSupport.next;
import static com.welbelix.mall.ui.activity.ScanTestSupport.openLaunched;
import static com.welbelix.mall.ui.activity.ScanTestSupport.text;
import static com.welbelix.mall.ui.activity.ScanTestSupport.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welbelix.mall.R;
import com.welbelix.mall.ServerTestSupport;
import com.welbelix.mall.listener.GetNearlyShopSuccessEvent;
import com.welbelix.mall.mvp.model.bean.NearlyShop;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;


/** Job 1: the scan-to-buy entry shows the nearest shop and lets its buttons work only while the shop is open. */
public class ScanBarPurchaseActivityTest extends ServerTestSupport {

    /**
     * Runs after every test, pass or fail. It destroys the screens opened through ScanTestSupport,
     * removes sticky events and clears the login token.
     */
    @After
    public void closeScreens() {
        ScanTestSupport.closeAll();
    }

    /**
     * The shop id goes into two constructor slots and the name into one, and every other field is
     * fixed. The open and closed cases below differ only in id and name, so the outcome hinges on
     * those alone.
     */
    private static ScanBarPurchaseActivity openWithNearestShop(String shopId, String shopName) {
        GetNearlyShopSuccessEvent event = new GetNearlyShopSuccessEvent();
        event.setNealyShop(new NearlyShop("", 0, new ArrayList<>(), shopId, 0, "1", "", "", shopId, "", shopName, "1", false));
        // The event is posted sticky, so it is still held for the activity that is launched on the
        // next line.
        EventBus.getDefault().postSticky(event);
        return openLaunched(ScanBarPurchaseActivity.class, ScanBarPurchaseActivity.Companion::launch);
    }

    @Test
    public void anOpenShopEnablesScanTypeAndOrders() {
        ScanBarPurchaseActivity activity = openWithNearestShop("1001", "维贝生活超市(科技园店)");
        // Polls until the scan button is enabled, because the shop status arrives after the screen
        // opens. Without the wait, the assertions below would race that update.
        waitFor(() -> activity.findViewById(R.id.ivScanBar).isEnabled());
        assertEquals("维贝生活超市(科技园店)", text(activity, R.id.tvCurrentShop));
        assertTrue(activity.findViewById(R.id.manualInput).isEnabled());
        assertFalse(visible(activity, R.id.tvShopStatus));

        // The TYPE extra tells the cart how it was entered: 1 from the scan button and 2 from
        // manual input, as the two clicks here check.
        click(activity, R.id.ivScanBar);
        Intent scan = next(activity).intent;
        assertEquals(ScanBuyCartActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("1001", scan.getStringExtra(ScanBuyCartActivity.SHOP_ID));
        assertEquals(1, scan.getIntExtra(ScanBuyCartActivity.TYPE, 0));

        click(activity, R.id.manualInput);
        assertEquals(2, next(activity).intent.getIntExtra(ScanBuyCartActivity.TYPE, 0));

        click(activity, R.id.scanOrder);
        Intent orders = next(activity).intent;
        assertEquals(ScanCodeOrderListActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("1001", orders.getStringExtra(ScanCodeOrderListActivity.SHOP_ID));
    }

    @Test
    public void aClosedShopKeepsScanningOff() {
        ScanBarPurchaseActivity activity = openWithNearestShop("1003", "维贝鲜果(宝安店)");
        // Waits for the status label instead of the buttons, because the buttons start disabled
        // and so would pass before the status is known.
        waitFor(() -> visible(activity, R.id.tvShopStatus));
        assertFalse(activity.findViewById(R.id.ivScanBar).isEnabled());
        assertFalse(activity.findViewById(R.id.manualInput).isEnabled());
    }

    @Test
    public void withoutAShopEveryButtonAsksForOne() {
        // The event carries no shop, so the screen opens with nothing chosen. Any button then only
        // toasts, and next returns null because nothing was started.
        EventBus.getDefault().postSticky(new GetNearlyShopSuccessEvent());
        ScanBarPurchaseActivity activity = openLaunched(ScanBarPurchaseActivity.class, ScanBarPurchaseActivity.Companion::launch);
        assertEquals("请选择门店", text(activity, R.id.tvCurrentShop));
        click(activity, R.id.scanOrder);
        assertEquals("请选择门店", ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));
    }

    /** Job 6: the deprecated entry, which nothing opens, still leads to the cart and the order list. */
    @Test
    public void theDeprecatedEntryOpensTheCartAndTheOrders() {
        // This entry takes the shop id and name straight from its launch function, so no sticky
        // event is needed.
        ScanBuyActivity activity = openLaunched(ScanBuyActivity.class, host -> ScanBuyActivity.Companion.launchWithShopId_ShopName(host, "1001", "维贝生活超市(科技园店)"));
        assertEquals("维贝生活超市(科技园店)", activity.getTitleView().getText().toString());

        click(activity, R.id.tvInputBarCode);
        assertEquals(2, next(activity).intent.getIntExtra(ScanBuyCartActivity.TYPE, 0));
        // The title bar's right view is the order-list button, and it passes the same shop id on.
        activity.getRightView().performClick();
        assertEquals("1001", next(activity).intent.getStringExtra(ScanCodeOrderListActivity.SHOP_ID));
    }
}

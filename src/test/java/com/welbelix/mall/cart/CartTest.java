/*
 * Drives CartActivity under Robolectric against the shared MallBusManager carts and checks what
 * the cart screen computes and passes on. Each test opens the activity and acts on the goods rows
 * of the first shop. It then waits for the asynchronous result to appear in the views, in the
 * MallBusManager carts or as an EventBus event. From the assertions, the first shop holds 2001
 * (count 2 at 2.00), then the milk 2002 (count 1, activity price 2.80), then 2004 (19.80 in all).
 */
package com.welbelix.mall.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welbelix.mall.R;
import com.welbelix.mall.listener.CartChangeEvent;
import com.welbelix.mall.mvp.model.bean.CartGoods;
import com.welbelix.mall.ui.activity.CartActivity;
import com.welbelix.mall.ui.activity.OrderInfoActivity;
import com.welbelix.mall.utils.MallBusManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 1: the cart as CartActivity shows it (CartFragment over MallBusManager's carts). */
public class CartTest extends CartOrderTestSupport {

    /**
     * A non-null productIds list goes in as the PRODUCT_IDS extra, the way buy-again opens the
     * cart; null opens the plain cart. The method returns only once the first goods row exists,
     * because the cart loads asynchronously and an earlier lookup would find no rows.
     */
    private CartActivity open(ArrayList<String> productIds) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CartActivity.class);
        if (productIds != null) intent.putExtra(CartActivity.PRODUCT_IDS, productIds);
        CartActivity activity = start(CartActivity.class, intent);
        waitFor(() -> goodsRow(activity, 0) != null);
        return activity;
    }

    /** The row of the n-th goods of the first shop. */
    private static View goodsRow(CartActivity activity, int n) {
        // Returns null while the shop list has no child yet, which is the condition open polls on.
        // Only the first shop's nested goods list is searched, and an n beyond the bound rows
        // yields null from getChildAt.
        RecyclerView shops = activity.findViewById(R.id.rvCart);
        if (shops.getChildCount() == 0) return null;
        RecyclerView goods = shops.getChildAt(0).findViewById(R.id.rvGoods);
        return goods.getChildAt(n);
    }

    private static String total(CartActivity activity) {
        return ((TextView) activity.findViewById(R.id.tvTotalAmount)).getText().toString();
    }

    /**
     * Reads the model rather than the views, so assertions see what MallBusManager holds after the
     * server round trip.
     */
    private static List<CartGoods> goods() {
        return MallBusManager.INSTANCE.getShopCarts().get(0).getProducts();
    }

    @Test
    public void theTotalIsThatOfTheCheckedGoodsAtTheirActivityPrice() {
        CartActivity activity = open(null);
        // Nothing is checked when the cart opens, so the total starts at zero.
        assertEquals("¥0.00", total(activity));
        ((CheckBox) goodsRow(activity, 0).findViewById(R.id.cbSelect)).performClick();
        ((CheckBox) goodsRow(activity, 1).findViewById(R.id.cbSelect)).performClick();
        // 2 x 2.00 and 1 x 2.80 (the milk's activity price, not its 3.50)
        assertEquals("¥6.80", total(activity));
        // With two of the three lines checked, select-all must still be clear. Clicking it adds
        // the remaining 2004 line: 6.80 + 19.80 = 26.60.
        CheckBox all = activity.findViewById(R.id.cbAll);
        assertFalse(all.isChecked());
        all.performClick();
        assertEquals("¥26.60", total(activity));
    }

    @Test
    public void aQuantityChangeGoesToTheServerAndPostsCartChange() {
        // The listener is registered before the activity opens and unregistered in finally, so a
        // failing wait cannot leave it on the default bus for later tests.
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        try {
            CartActivity activity = open(null);
            goodsRow(activity, 0).findViewById(R.id.tvPlus).performClick();
            // Awaiting the event first shows the change went through the server path, which moves
            // the count from 2 to 3. The row text is awaited separately because the view is
            // refreshed after the model.
            waitFor(() -> listener.changes > 0);
            assertEquals(3, goods().get(0).getProductCount());
            waitFor(() -> "3".equals(((TextView) goodsRow(activity, 0).findViewById(R.id.tvCount)).getText().toString()));
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }

    @Test
    public void deleteRemovesOnlyTheFirstMatchingGoodsOfTheCartsShop() {
        // Appends a second 2001 line with count 5 to the first shop before opening, so the cart
        // holds two lines of the same product.
        MallBusManager.INSTANCE.getShopCarts().get(0).getProducts().add(cartGoods("2001", "矿泉水 550ml", "2.00", 5, null));
        CartActivity activity = open(null);
        goodsRow(activity, 0).findViewById(R.id.tvDelete).performClick();
        // Deleting row 0 (2001, count 2) takes the shop from four lines to three. The later 2001
        // line with count 5 survives at the end, which shows that only the first match is removed.
        waitFor(() -> goods().size() == 3);
        assertEquals(Arrays.asList("2002", "2004", "2001"), productIds(goods()));
        assertEquals(5, goods().get(2).getProductCount());
        // the cart's shop, asked of the server, became the current shop
        assertEquals("1001", MallBusManager.shopInfo.getShopId());
    }

    @Test
    public void checkingOutWithNothingCheckedIsRefused() {
        CartActivity activity = open(null);
        activity.findViewById(R.id.btnSettle).performClick();
        // No activity was started, and a toast asks the user to select goods.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theGoodsOfBuyAgainComeCheckedAndGoOnToCheckout() {
        // Opening with only 2004 in PRODUCT_IDS leaves just that line checked, so the total is its
        // 19.80 alone.
        CartActivity activity = open(new ArrayList<>(Arrays.asList("2004")));
        assertEquals("¥19.80", total(activity));
        activity.findViewById(R.id.btnSettle).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderInfoActivity.class.getName(), next.getComponent().getClassName());
        // The order screen receives the checked carts as JSON in SHOP_CARTS. The substring checks
        // show the checked 2004 is included and the unchecked 2001 is not.
        assertTrue(next.getStringExtra(OrderInfoActivity.SHOP_CARTS).contains("\"productId\":\"2004\""));
        assertFalse(next.getStringExtra(OrderInfoActivity.SHOP_CARTS).contains("\"productId\":\"2001\""));
    }

    private static List<String> productIds(List<CartGoods> goods) {
        List<String> ids = new ArrayList<>();
        for (CartGoods g : goods) ids.add(g.getProductId());
        return ids;
    }

    /**
     * Counts CartChangeEvent posts. The field is volatile so the count written by the subscriber
     * is visible to the polling lambda even if the two run on different threads.
     */
    public static class Listener {
        volatile int changes;

        @Subscribe
        public void onCartChange(CartChangeEvent event) {
            changes++;
        }
    }
}

/*
 * Opens OrderDetailActivity by order number, the way an order-list row does, and checks the status
 * text and the left and right buttons each status offers against the orders in MallBusManager.
 * open waits until the order-number field ends with the requested number, because the detail is
 * filled in after an asynchronous fetch. Order 1024060110000001 awaits payment and
 * 1024052010000002 is completed; the last test adds an order at status 3.
 */
package com.welbelix.mall.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.welbelix.mall.R;
import com.welbelix.mall.listener.OrderDeleteEvent;
import com.welbelix.mall.ui.activity.CartActivity;
import com.welbelix.mall.ui.activity.OrderDetailActivity;
import com.welbelix.mall.utils.MallBusManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** Job 4: an order's detail as a row of the order list opens it, with the actions of its status. */
public class OrderDetailTest extends CartOrderTestSupport {

    private OrderDetailActivity open(String orderSn) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra(OrderDetailActivity.TAG, orderSn);
        OrderDetailActivity activity = start(OrderDetailActivity.class, intent);
        waitFor(() -> text(activity, R.id.tvOrderSn).endsWith(orderSn));
        return activity;
    }

    private static String text(OrderDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheOrderAndCancelsItWithAReason() {
        OrderDetailActivity activity = open("1024060110000001");
        assertEquals("待付款", text(activity, R.id.tvOrderStatus));
        assertEquals("维贝生活超市(科技园店)", text(activity, R.id.tvShopName));
        assertEquals("实付金额：¥16.90", text(activity, R.id.tvOrderAmount));
        activity.findViewById(R.id.btnLeft).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        waitFor(() -> "已取消".equals(text(activity, R.id.tvOrderStatus)));
        assertEquals("2", findOrder("1024060110000001").getOrderStatus());
    }

    @Test
    public void deletePostsOrderDeleteAndCloses() {
        OrderDetailActivity activity = open("1024052010000002");
        assertEquals("交易完成", text(activity, R.id.tvOrderStatus));
        activity.findViewById(R.id.btnLeft).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        assertNull(findOrder("1024052010000002"));
        // The event is posted sticky, so a subscriber registering after the detail has closed
        // still receives it.
        assertNotNull(EventBus.getDefault().getStickyEvent(OrderDeleteEvent.class));
    }

    @Test
    public void buyAgainOpensTheCartWithTheOrdersProducts() {
        OrderDetailActivity activity = open("1024052010000002");
        activity.findViewById(R.id.btnRight).performClick();
        // The cart is started for a result, so the test polls with peek before taking the intent.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent cart = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CartActivity.class.getName(), cart.getComponent().getClassName());
        // Buy-again passes the order's product ids, here only 2102. It also puts the product into
        // a new cart for shop 1002, placed after shop 1001's cart.
        assertEquals(new ArrayList<>(Arrays.asList("2102")), cart.getStringArrayListExtra(CartActivity.PRODUCT_IDS));
        // and into the app's cart, in a cart of the order's shop
        assertEquals("1002", MallBusManager.INSTANCE.getShopCarts().get(1).getShopId());
        assertEquals("2102", MallBusManager.INSTANCE.getCartGoodss("1002").get(0).getProductId());
    }

    @Test
    public void payingLeavesAnUnpaidOrderAwaitingPayment() {
        OrderDetailActivity activity = open("1024060110000001");
        // The pay flow reports status 10051. Afterwards the pay fragment is gone, the order still
        // holds status 1, and the right button stays visible for another attempt.
        assertEquals(10051, awaitPayStatus(() -> activity.findViewById(R.id.btnRight).performClick()));
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentPay));
        assertEquals("1", findOrder("1024060110000001").getOrderStatus());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnRight).getVisibility());
    }

    @Test
    public void anOrderAwaitingPickUpShowsItsPickUpCode() {
        // An order at status 3 reads as awaiting pick-up. It shows the pick-up code block and
        // hides the left button.
        MallBusManager.orders.add(order("L0000000000000004", "3", "1001", "维贝生活超市(科技园店)", "2.00",
                "{\"goodsName\":\"矿泉水 550ml\",\"salePrice\":\"2.00\",\"productCount\":1}"));
        OrderDetailActivity activity = open("L0000000000000004");
        assertEquals("待取货", text(activity, R.id.tvOrderStatus));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llPickCode).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnLeft).getVisibility());
    }
}

/*
 * Takes checked cart goods from CartActivity through OrderInfoActivity into the orders of
 * MallBusManager, and asserts what each submitted order holds for pick-up, delivery, payment
 * results and carts spanning two shops. Most tests build their order screen through checkout. It
 * checks the first two lines of the first shop (2001 twice at 2.00 and the milk at its activity
 * price 2.80) and starts a new OrderInfoActivity from the intent the cart fired. Submitting
 * finishes the screen once the order exists. The new order is read as the first entry of
 * MallBusManager.orders, which held two orders beforehand.
 */
package com.welbelix.mall.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.welbelix.mall.R;
import com.welbelix.baselib.view.recyclerview.ViewHolder;
import com.welbelix.mall.mvp.model.bean.Order;
import com.welbelix.mall.mvp.model.bean.ShopCart;
import com.welbelix.mall.ui.adapter.OrderInfoAdapter;
import com.welbelix.mall.ui.activity.AddressListActivity;
import com.welbelix.mall.ui.activity.CartActivity;
import com.welbelix.mall.ui.activity.EditAddressActivity;
import com.welbelix.mall.ui.activity.OrderDetailActivity;
import com.welbelix.mall.ui.activity.OrderInfoActivity;
import com.welbelix.mall.utils.MallBusManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/** Job 2: checking out the checked cart goods in OrderInfoActivity, paying through Alipay's stand-in. */
public class CheckoutTest extends CartOrderTestSupport {

    /** Checks the water and the milk in the cart and settles them. */
    private OrderInfoActivity checkout() {
        // The cart loads asynchronously, so the first shop row is awaited before its goods list is
        // looked up.
        CartActivity cart = start(CartActivity.class, new Intent(RuntimeEnvironment.getApplication(), CartActivity.class));
        waitFor(() -> ((RecyclerView) cart.findViewById(R.id.rvCart)).getChildCount() > 0);
        RecyclerView goods = ((RecyclerView) cart.findViewById(R.id.rvCart)).getChildAt(0).findViewById(R.id.rvGoods);
        ((CheckBox) goods.getChildAt(0).findViewById(R.id.cbSelect)).performClick();
        ((CheckBox) goods.getChildAt(1).findViewById(R.id.cbSelect)).performClick();
        cart.findViewById(R.id.btnSettle).performClick();
        // Robolectric only records the intent the cart fired, so the order screen is started here
        // from that captured intent.
        return start(OrderInfoActivity.class, shadowOf(cart).getNextStartedActivity());
    }

    private static Order newOrder() {
        return MallBusManager.orders.get(0);
    }

    @Test
    public void anUnpaidOrderStaysAwaitingPayment() {
        OrderInfoActivity activity = checkout();
        // The pay amount is 2 × 2.00 + 2.80 = 6.80, using the milk's activity price.
        assertEquals("¥6.80", ((TextView) activity.findViewById(R.id.tvPayAmount)).getText().toString());
        // pick-up at the cart's shop
        TextView address = ((RecyclerView) activity.findViewById(R.id.rvOrderInfo)).getChildAt(0).findViewById(R.id.tvAddress);
        // Pick-up is the default, so once the shop has been fetched the first row shows the
        // address of the cart's shop.
        waitFor(() -> "广东省深圳市南山区科技园南区8号".equals(address.getText().toString()));
        activity.findViewById(R.id.btnSubmit).performClick();
        waitFor(activity::isFinishing);
        // No result is set on PayTask, unlike in aPaidOrderAwaitsPickUp. The order is therefore
        // created with status 1 and an actual amount of 6.80. Its total of 7.50 uses the milk's
        // list price (4.00 + 3.50), and its count of 3 is 2 + 1.
        assertEquals(3, MallBusManager.orders.size());
        assertEquals("1", newOrder().getOrderStatus());
        assertEquals("6.80", newOrder().getOrderActualAmount());
        assertEquals("7.50", newOrder().getOrderTotalAmount());
        assertEquals(3, newOrder().getProductCount());
        assertEquals("支付未完成，订单待付款", ShadowToast.getTextOfLatestToast());
        // the ordered goods have left the cart
        assertEquals(1, MallBusManager.INSTANCE.getShopCarts().get(0).getProducts().size());
    }

    @Test
    public void theServerIssuesTheOrderSoItsDetailCancelsAndBuysItAgain() {
        OrderInfoActivity activity = checkout();
        activity.findViewById(R.id.btnSubmit).performClick();
        waitFor(activity::isFinishing);
        // The order number is taken from the stored order, so opening the detail by that number
        // shows the detail reads the same order.
        String orderSn = newOrder().getOrderSn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra(OrderDetailActivity.TAG, orderSn);
        OrderDetailActivity detail = start(OrderDetailActivity.class, intent);
        detail.findViewById(R.id.btnLeft).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        waitFor(() -> "已取消".equals(((TextView) detail.findViewById(R.id.tvOrderStatus)).getText().toString()));
        // On a cancelled order the right button buys again. The two ordered lines return to shop
        // 1001's cart after the remaining 2004 line, with counts 2 and 1.
        detail.findViewById(R.id.btnRight).performClick();
        waitFor(() -> MallBusManager.INSTANCE.getCartGoodss("1001").size() == 3);
        assertEquals(Arrays.asList(2, 1), Arrays.asList(MallBusManager.INSTANCE.getCartGoodss("1001").get(1).getProductCount(),
                MallBusManager.INSTANCE.getCartGoodss("1001").get(2).getProductCount()));
    }

    @Test
    public void aPaidOrderAwaitsPickUp() {
        OrderInfoActivity activity = checkout();
        // Setting result 9000 before submitting makes the order land at status 3 rather than the 1
        // an unfinished payment leaves.
        PayTask.setNextResultForTest("9000", "paid");
        activity.findViewById(R.id.btnSubmit).performClick();
        waitFor(activity::isFinishing);
        assertEquals("3", newOrder().getOrderStatus());
    }

    @Test
    public void deliveryWithoutAnAddressIsRefused() {
        OrderInfoActivity activity = checkout();
        RecyclerView rows = activity.findViewById(R.id.rvOrderInfo);
        // Switching the first row to delivery with no saved address makes submit stop at a toast:
        // no order is added, no pay fragment appears and the screen stays open.
        rows.getChildAt(0).findViewById(R.id.rbDelivery).performClick();
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请先添加配送地址", ShadowToast.getTextOfLatestToast());
        assertEquals(2, MallBusManager.orders.size());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentPay));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aRowReboundToAShopWithoutAnActivityHidesTheDiscount() {
        RecyclerView rows = checkout().findViewById(R.id.rvOrderInfo);
        View row = rows.getChildAt(0);
        // The cart's shop has an activity, so the discount block is shown at first.
        assertEquals(View.VISIBLE, row.findViewById(R.id.llActivityDiscount).getVisibility());
        OrderInfoAdapter adapter = (OrderInfoAdapter) rows.getAdapter();
        // The row's data is replaced in place and the same holder is rebound. This shows that
        // binding resets the discount block instead of keeping the visibility set for the previous
        // shop.
        adapter.mData.set(0, new ShopCart("1002", "维贝便利店(福田店)",
                new ArrayList<>(Arrays.asList(cartGoods("2102", "方便面 五连包", "15.80", 1, null))), new ShopCart.Send(0, null)));
        adapter.onBindViewHolder((ViewHolder) rows.getChildViewHolder(row), 0);
        assertEquals(View.GONE, row.findViewById(R.id.llActivityDiscount).getVisibility());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void thePickUpDateReachesTheServersOrderAndItsDetail() {
        OrderInfoActivity activity = checkout();
        ((RecyclerView) activity.findViewById(R.id.rvOrderInfo)).getChildAt(0).findViewById(R.id.tvTime).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        activity.findViewById(R.id.btnSubmit).performClick();
        waitFor(activity::isFinishing);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        assertEquals(today, newOrder().getPickUpTime());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra(OrderDetailActivity.TAG, newOrder().getOrderSn());
        OrderDetailActivity detail = start(OrderDetailActivity.class, intent);
        // The detail shows the date behind its label once the order has been fetched.
        waitFor(() -> ("取货日期：" + today).equals(text(detail.getWindow().getDecorView(), R.id.tvPickUpTime)));
    }

    /**
     * The tall screen qualifier leaves room for both shop rows to be laid out, since RecyclerView
     * creates children only for rows that fit.
     */
    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void eachShopShowsItsOwnPickUpDetailsAndEachLineItsGoods() {
        // Adds a second shop, 1002, with one line before opening, so the cart shows two shop rows.
        MallBusManager.INSTANCE.getShopCarts().add(shopCart("1002", "维贝便利店(福田店)", cartGoods("2102", "方便面 五连包", "15.80", 1, null)));
        CartActivity cart = start(CartActivity.class, new Intent(RuntimeEnvironment.getApplication(), CartActivity.class));
        RecyclerView shops = cart.findViewById(R.id.rvCart);
        waitFor(() -> shops.getChildCount() == 2);
        // Checking the first line of each shop gives the order screen one row per shop.
        for (int i = 0; i < 2; i++) {
            ((RecyclerView) shops.getChildAt(i).findViewById(R.id.rvGoods)).getChildAt(0).findViewById(R.id.cbSelect).performClick();
        }
        cart.findViewById(R.id.btnSettle).performClick();
        OrderInfoActivity activity = start(OrderInfoActivity.class, shadowOf(cart).getNextStartedActivity());
        RecyclerView rows = activity.findViewById(R.id.rvOrderInfo);
        // Each row fetches its own shop's pick-up details. Row 1 shows shop 1002's address and its
        // phone in the contact field, while row 0 keeps shop 1001's address and its own first line
        // of goods.
        waitFor(() -> "广东省深圳市福田区福华路18号".equals(text(rows.getChildAt(1), R.id.tvAddress)));
        assertEquals("0755-26000002", text(rows.getChildAt(1), R.id.tvContactName));
        assertEquals("广东省深圳市南山区科技园南区8号", text(rows.getChildAt(0), R.id.tvAddress));
        assertEquals("矿泉水 550ml", text(((RecyclerView) rows.getChildAt(0).findViewById(R.id.rvGoodsList)).getChildAt(0), R.id.tvGoodsName));
    }

    @Test
    public void deliveryGoesToAnAddressAddedAndPickedInTheList() {
        // The location set before checkout is what the new address takes as its coordinates, as
        // the 113.95 longitude check confirms.
        locatedAt(22.54, 113.95);
        OrderInfoActivity activity = checkout();
        RecyclerView rows = activity.findViewById(R.id.rvOrderInfo);
        rows.getChildAt(0).findViewById(R.id.rbDelivery).performClick();
        rows.getChildAt(0).findViewById(R.id.llAddress).performClick();
        // Each screen opened for a result is started by hand from the captured intent. Its result
        // code and intent are then fed back with receiveResult, standing in for the platform's
        // return path.
        ShadowActivity.IntentForResult toList = shadowOf(activity).getNextStartedActivityForResult();
        AddressListActivity list = start(AddressListActivity.class, toList.intent);
        list.findViewById(R.id.btnAdd).performClick();
        ShadowActivity.IntentForResult toForm = shadowOf(list).getNextStartedActivityForResult();
        EditAddressActivity form = start(EditAddressActivity.class, toForm.intent);
        AddressTest.fill(form, "张三", "13800000000", "科技园1号");
        form.findViewById(R.id.btnSave).performClick();
        waitFor(form::isFinishing);
        shadowOf(list).receiveResult(toForm.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // The list reloads after the form's result and shows the single new address.
        waitFor(() -> list.getListDataAdapter().getItemCount() == 1);
        assertEquals("113.95", list.getListDataAdapter().mData.get(0).getLongitude());
        // Clicking the address row picks it as the list's result, which is then delivered to the
        // order screen.
        list.getRvListView().getChildAt(0).performClick();
        shadowOf(activity).receiveResult(toList.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // Lets the order screen process the delivered result before the contact field is read.
        idle();
        assertEquals("张三 13800000000", text(rows.getChildAt(0), R.id.tvContactName));
        activity.findViewById(R.id.btnSubmit).performClick();
        waitFor(activity::isFinishing);
        // Delivery type 1 is recorded, together with the street entered in the form.
        assertEquals("1", newOrder().getDeliveryType());
        assertEquals("科技园1号", newOrder().getAddress().getAddress());
    }
}

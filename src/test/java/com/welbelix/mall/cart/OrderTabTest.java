/*
 * Hosts OrderFragment in a bare activity and checks its ViewPager of OrderListFragment pages, the
 * list model's exact-status filter, and the row buttons against MallBusManager.orders. On the
 * first call only, open adds L0000000000000003 at status 2 and L0000000000000004 at status 3, then
 * starts the host. All calls in one test therefore share one host and four orders. Later calls
 * only switch the page and return the list whose user-visible hint is set.
 */
package com.welbelix.mall.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welbelix.baselib.listener.LogoutSuccessEvent;
import com.welbelix.mall.R;
import com.welbelix.mall.mvp.model.OrderListModel;
import com.welbelix.mall.mvp.model.bean.GetCommonListBean;
import com.welbelix.mall.mvp.model.bean.Order;
import com.welbelix.mall.ui.activity.OrderDetailActivity;
import com.welbelix.mall.ui.fragment.OrderFragment;
import com.welbelix.mall.ui.fragment.OrderListFragment;
import com.welbelix.mall.utils.MallBusManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Job 3: the order tab, one list per status, with the row buttons. */
public class OrderTabTest extends CartOrderTestSupport {

    /** A plain host of the tab, as MainActivity adds it. */
    public static class Host extends AppCompatActivity {
        /**
         * The app theme is set before super.onCreate, because the appcompat views need it in place
         * when the activity is created. The container takes fl_container's id so the tab can be
         * added into it under the tag open looks up, and commitNow makes the fragment exist by the
         * time onCreate returns.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.fl_container);
            setContentView(container);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, new OrderFragment(), "tab_order").commitNow();
        }
    }

    private Host host;

    private OrderListFragment open(int tab) {
        if (host == null) {
            MallBusManager.orders.add(order("L0000000000000003", "2", "1001", "维贝生活超市(科技园店)", "9.90",
                    "{\"goodsName\":\"苹果 500g\",\"salePrice\":\"9.90\",\"productCount\":1}"));
            MallBusManager.orders.add(order("L0000000000000004", "3", "1001", "维贝生活超市(科技园店)", "2.00",
                    "{\"goodsName\":\"矿泉水 550ml\",\"salePrice\":\"2.00\",\"productCount\":1}"));
            host = start(Host.class, null);
        }
        ((ViewPager) host.findViewById(R.id.vpOrder)).setCurrentItem(tab);
        // Runs the queued page switch and load, so the visible page is settled before it is
        // searched for.
        idle();
        Fragment tabs = host.getSupportFragmentManager().findFragmentByTag("tab_order");
        // Neighbouring pages can stay attached to the child manager, so the shown list is picked
        // out by its user-visible hint; if none has it, the test fails.
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f.getUserVisibleHint()) return (OrderListFragment) f;
        }
        throw new AssertionError("no list shown");
    }

    private static int rows(OrderListFragment list) {
        return list.getListDataAdapter().getItemCount();
    }

    @Test
    public void eachTabListsTheOrdersOfItsStatus() {
        OrderListFragment all = open(0);
        // The all tab lists all four orders, and each tab from 1 to 4 lists exactly one. Tab 4
        // holds L0000000000000003, the order at status 2.
        waitFor(() -> rows(all) == 4);
        for (int tab = 1; tab <= 4; tab++) {
            OrderListFragment list = open(tab);
            waitFor(() -> rows(list) == 1);
        }
        assertEquals("L0000000000000003", open(4).getListDataAdapter().mData.get(0).getOrderSn());
    }

    @Test
    public void aLogoutTakesTheOrdersAndTheCartsOfTheSession() {
        OrderListFragment all = open(0);
        waitFor(() -> rows(all) == 4);
        // A logout event empties the shown list and leaves MallBusManager with no carts.
        EventBus.getDefault().post(new LogoutSuccessEvent());
        waitFor(() -> rows(all) == 0);
        assertTrue(MallBusManager.INSTANCE.getShopCarts().isEmpty());
    }

    @Test
    public void theListModelFiltersByTheExactStatusOnOnePage() {
        // The results go into an array because lambdas can only capture effectively final locals.
        // Page 1 for status 6 holds the single order 1024052010000002 with a total of 1, and page
        // 2 is empty.
        GetCommonListBean<?>[] result = {null, null};
        new OrderListModel().getOrderList("6", 1).subscribe(bean -> result[0] = bean);
        new OrderListModel().getOrderList("6", 2).subscribe(bean -> result[1] = bean);
        waitFor(() -> result[0] != null && result[1] != null);
        GetCommonListBean.Result<?> page = result[0].getResult();
        assertEquals(1, page.getTotal());
        assertEquals(Arrays.asList("1024052010000002"), Arrays.asList(((Order) page.getRows().get(0)).getOrderSn()));
        assertEquals(1, page.getRows().size());
        assertTrue(result[1].getResult().getRows().isEmpty());
    }

    @Test
    public void cancellingFromTheListClosesTheOrderOnTheServer() {
        OrderListFragment awaiting = open(1);
        waitFor(() -> rows(awaiting) == 1);
        // Cancelling the awaiting-payment order from its row with the first reason removes it from
        // tab 1 and sets status 2. Tab 4 then lists it beside L0000000000000003, for two rows.
        awaiting.getRvListView().getChildAt(0).findViewById(R.id.btnLeft).performClick();
        AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
        reasons.getListView().performItemClick(null, 0, 0);
        waitFor(() -> rows(awaiting) == 0);
        assertEquals("2", findOrder("1024060110000001").getOrderStatus());
        OrderListFragment closed = open(4);
        waitFor(() -> rows(closed) == 2);
    }

    @Test
    public void payingFromTheListLeavesAnUnpaidOrderAwaitingPayment() {
        OrderListFragment awaiting = open(1);
        waitFor(() -> rows(awaiting) == 1);
        // Paying from the row reports 10051. Afterwards no fragment tagged PayManager remains on
        // the host, the order still holds status 1, and the row stays listed.
        assertEquals(10051, awaitPayStatus(() -> awaiting.getRvListView().getChildAt(0).findViewById(R.id.btnRight).performClick()));
        assertNull(host.getSupportFragmentManager().findFragmentByTag("PayManager"));
        assertEquals("1", findOrder("1024060110000001").getOrderStatus());
        waitFor(() -> rows(awaiting) == 1);
    }

    @Test
    public void aCancelInTheDetailShowsInTheListAsTheDetailCloses() {
        OrderListFragment all = open(0);
        waitFor(() -> rows(all) == 4);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra(OrderDetailActivity.TAG, "1024060110000001");
        // The detail is started while the all tab is open. The cancel made there must reach that
        // tab's first row, status 2, without the list being reopened.
        OrderDetailActivity detail = start(OrderDetailActivity.class, intent);
        waitFor(() -> ((TextView) detail.findViewById(R.id.tvOrderStatus)).getText().length() > 0);
        detail.findViewById(R.id.btnLeft).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        waitFor(() -> "2".equals(all.getListDataAdapter().mData.get(0).getOrderStatus()));
    }
}

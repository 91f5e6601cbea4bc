/*
 * Tests the scan order list for shop 1001 and the detail screen of one order. Orders are created
 * straight through ScanBuyOrderInfoModel instead of the UI, so the list has known content before
 * it opens. Paging is checked by counts: one page of 10 first, then all 13 after scrolling to the
 * end. Login goes through ScanTestSupport, and closeAll clears the token afterwards.
 */
package com.welbelix.mall.ui.activity;

import static com.welbelix.mall.ui.activity.ScanTestSupport.login;
import static com.welbelix.mall.ui.activity.ScanTestSupport.openLaunched;
import static com.welbelix.mall.ui.activity.ScanTestSupport.openNext;
import static com.welbelix.mall.ui.activity.ScanTestSupport.rows;
import static com.welbelix.mall.ui.activity.ScanTestSupport.text;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.welbelix.baselib.listener.LoginSuccessEvent;
import com.welbelix.mall.R;
import com.welbelix.mall.ServerTestSupport;
import com.welbelix.mall.mvp.model.ScanBuyOrderInfoModel;
import com.welbelix.mall.mvp.model.bean.CreateScanBuyOrderBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;


/** Job 5: my scan orders at a shop, page by page, and the detail of one. */
public class ScanCodeOrderListActivityTest extends ServerTestSupport {

    @After
    public void closeScreens() {
        ScanTestSupport.closeAll();
    }

    /** A member-card order of one bottle of water, as the order screen sends it. */
    private static String payWaterByCard() {
        // One product 2001 at 2.00, with the same 2.00 as both the line amount and the order
        // amount. This matches the one-bottle, 2.00 detail checked below.
        CreateScanBuyOrderBean.Send send = new CreateScanBuyOrderBean.Send("1001", 1, "2.00", 1f, "2.00", 9,
                new ArrayList<>(Collections.singletonList(new CreateScanBuyOrderBean.Product("2001", 1, "2.00"))), null, null);
        CreateScanBuyOrderBean[] created = {null};
        // The one-element array lets the lambda keep the asynchronous answer for waitFor to poll.
        new ScanBuyOrderInfoModel().createScanBuyOrder(send).subscribe(bean -> created[0] = bean);
        waitFor(() -> created[0] != null);
        return created[0].getResult().getOrderSn();
    }

    private static ScanCodeOrderListActivity openList() {
        return openLaunched(ScanCodeOrderListActivity.class, host -> ScanCodeOrderListActivity.Companion.launchWithStr(host, "1001"));
    }

    @Test
    public void theListPagesAndARowOpensTheOrdersDetail() {
        login();
        // 13 orders in total: the first page shows 10, and the next one brings the count to 13.
        // The order made last is kept to check that the newest is listed first.
        for (int i = 0; i < 12; i++) payWaterByCard();
        String newest = payWaterByCard();

        ScanCodeOrderListActivity list = openList();
        waitFor(() -> rows(list, R.id.rvListView) == 10);
        RecyclerView rv = list.findViewById(R.id.rvListView);
        // An oversized scroll reaches the bottom of the list, which makes it load the next page.
        rv.scrollBy(0, 100_000);
        waitFor(() -> rows(list, R.id.rvListView) == 13);

        // Back at the top, idle lets the row at position 0 be laid out, so its holder can be
        // found.
        rv.scrollToPosition(0);
        idle();
        RecyclerView.ViewHolder top = rv.findViewHolderForAdapterPosition(0);
        assertEquals(newest, ((TextView) top.itemView.findViewById(R.id.tvOrderNum)).getText().toString());
        top.itemView.performClick();

        ScanCodeOrderListDetailActivity detail = openNext(list, ScanCodeOrderListDetailActivity.class);
        waitFor(() -> newest.equals(text(detail, R.id.tvOrderNum)));
        assertEquals("交易完成", text(detail, R.id.orderStatus));
        assertEquals("会员卡", text(detail, R.id.payStyle));
        assertEquals("¥2.00", text(detail, R.id.allMoney));
        assertEquals("1件", text(detail, R.id.storeAll));
        assertEquals(1, rows(detail, R.id.rvDetailView));
    }

    @Test
    public void theListLoadsOnceTheUserLogsIn() {
        ScanCodeOrderListActivity list = openList();
        // Without login, the list only toasts and shows no rows.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(0, rows(list, R.id.rvListView));
        login();
        payWaterByCard();
        // Logging in alone doesn't reload the list. Posting LoginSuccessEvent is what makes it
        // load, and the order made just before then shows up.
        EventBus.getDefault().post(new LoginSuccessEvent());
        waitFor(() -> rows(list, R.id.rvListView) >= 1);
    }
}

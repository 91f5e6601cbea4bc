/*
 * Opens the shop 1001 card in MemberCenterActivity1 before each test. Each test then clicks one of
 * the card's amounts and checks the detail list it opens. Recharge, consumption and points each
 * get their own screen, title and rows. The recharge test also checks that paging stops at an
 * empty page.
 */
package com.welbelix.mall.member;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welbelix.mall.R;
import com.welbelix.mall.ui.activity.ConsumeDetailActivity;
import com.welbelix.mall.ui.activity.IntegralDetailActivity;
import com.welbelix.mall.ui.activity.MemberCenterActivity1;
import com.welbelix.mall.ui.activity.RechargeDetailActivity;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MemberDetailTest extends MemberTestBase {
    /**
     * The bound view of the first card row, set fresh for each test by `openTheCard`.
     */
    private View card;
    private MemberCenterActivity1 center;

    @Before
    public void openTheCard() {
        login("13800000000", "123456");
        android.app.Activity home = host();
        MemberCenterActivity1.Companion.launchWithShopId(home, "1001");
        center = open(MemberCenterActivity1.class, home);
        waitUntil(() -> center.getListDataAdapter().getItemCount() == 1);
        // The row is taken after the wait, so it is the loaded card of shop 1001.
        card = row(center.getRvListView(), 0);
    }

    @Test
    public void rechargesOfTheCardNewestFirstAndNothingPastTheLastPage() {
        card.findViewById(R.id.llBalance).performClick();
        RechargeDetailActivity screen = open(RechargeDetailActivity.class, center);
        assertEquals("余额明细", screen.getTitleView().getText().toString());
        waitUntil(() -> screen.getListDataAdapter().getItemCount() == 2);
        RecyclerView rv = screen.getRvListView();
        assertEquals("订单号: R2024040110002", text(row(rv, 0), R.id.tvNumber));
        assertEquals("2024-04-01 10:00:00", text(row(rv, 0), R.id.tvTime));
        assertEquals("¥500.00", text(row(rv, 0), R.id.tvAmount));
        assertEquals("充值¥1000.00 赠送¥200.00", text(row(rv, 1), R.id.tvDetail));
        assertEquals("¥1200.00", text(row(rv, 1), R.id.tvAmount));

        // The two rows fit on the screen, so the list asks for page 2, which is empty: the rows stay.
        waitUntil(() -> screen.getPage() == 2);
        // 1500 ms more of wall time, during which the looper keeps running, so any further page
        // request or list change would have time to show.
        long settled = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > settled);
        // The page stays at 2 and the rows stay at 2, so the empty page stopped the loading and
        // cleared nothing.
        assertEquals(2, screen.getPage());
        assertEquals(2, screen.getListDataAdapter().getItemCount());
        assertEquals("订单号: R2024040110002", text(row(rv, 0), R.id.tvNumber));
    }

    @Test
    public void consumptionOfTheCard() {
        card.findViewById(R.id.llConsumeAmount).performClick();
        ConsumeDetailActivity screen = open(ConsumeDetailActivity.class, center);
        assertEquals("消费明细", screen.getTitleView().getText().toString());
        waitUntil(() -> screen.getListDataAdapter().getItemCount() == 2);
        assertEquals("订单号: 2024042012000002", text(row(screen.getRvListView(), 0), R.id.tvNumber));
        assertEquals("¥800.00", text(row(screen.getRvListView(), 1), R.id.tvAmount));
    }

    @Test
    public void pointsOfTheCard() {
        card.findViewById(R.id.llIntegral).performClick();
        IntegralDetailActivity screen = open(IntegralDetailActivity.class, center);
        assertEquals("积分明细", screen.getTitleView().getText().toString());
        waitUntil(() -> screen.getListDataAdapter().getItemCount() == 2);
        assertEquals("+400", text(row(screen.getRvListView(), 0), R.id.tvAmount));
        assertEquals("2024-04-20 12:00:00", text(row(screen.getRvListView(), 0), R.id.tvTime));
    }
}

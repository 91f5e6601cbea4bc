/*
 * Checks the trade-records screen that Mine item 6 opens once real name is known. After it starts,
 * the test checks the two tab titles, one row of the receipt list, and the row count of the second
 * tab after paging to it. fragment finds a list fragment by type among the activity's fragments.
 * row lays out a list and returns its first row view.
 */
package com.welbelix.mall.ui.mine;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welbelix.mall.R;
import com.welbelix.mall.ui.activity.TradeRecordActivity;
import com.welbelix.mall.ui.fragment.MineFragment;
import com.welbelix.mall.ui.fragment.ReceiptRecordListFragment;
import com.welbelix.mall.ui.fragment.ToAccountRecordListFragment;

import org.junit.Test;

/** The trade records, as the Mine tab's last item opens them once real name is verified. */
public class TradeRecordTest extends MineTestSupport {

    @Test
    public void theReceiptTabListsTheServersReceiptsAndTheSecondTabItsRows() {
        login("13800000000", "123456");
        MineFragment mine = startMine();
        // Until the server confirms real name, item 6 shows a toast instead of opening the
        // records.
        waitFor(() -> MineTabTest.lastLabel(mine).startsWith("今日收款(¥"));
        clickItem(mine, 6);
        TradeRecordActivity records = start(TradeRecordActivity.class, AboutTest.started(mine, TradeRecordActivity.class));
        TabLayout tabs = records.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("收款记录", tabs.getTabAt(0).getText().toString());
        assertEquals("到账记录", tabs.getTabAt(1).getText().toString());

        ReceiptRecordListFragment receipts = fragment(records, ReceiptRecordListFragment.class);
        // The receipt list loads from the server asynchronously. The check expects exactly one
        // row.
        waitFor(() -> receipts.getListDataAdapter().getItemCount() == 1);
        View row = row(receipts.getRvListView());
        // The texts are the server's receipt as the row formats them.
        assertEquals("收款金额:¥1000.00", MineTabTest.text(row, R.id.tvPrice));
        assertEquals("2024-05-01 10:00:00", MineTabTest.text(row, R.id.tvTime));
        assertEquals("994.00", MineTabTest.text(row, R.id.tvIncome));

        ((ViewPager) records.findViewById(R.id.viewPager)).setCurrentItem(1);
        idle();
        assertEquals(21, fragment(records, ToAccountRecordListFragment.class).getListDataAdapter().getItemCount());
    }

    private static <T extends Fragment> T fragment(TradeRecordActivity records, Class<T> type) {
        // Searches only the activity's own fragment manager. If none of the fragments matches, the
        // test fails with the type's name.
        for (Fragment f : records.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type.getSimpleName() + " not added");
    }

    private static View row(RecyclerView list) {
        // Same measure and layout as clickItem, so the first row's holder exists. An empty list
        // makes this throw NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 320, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(0).itemView;
    }
}

/*
 * Drives the Mine tab of MainActivity against the test server in four states: logged out, logged
 * in with real name, logged in without it, and through log out. Each test sets the session with
 * login or leaves it empty, starts MainActivity with startMine, and clicks the header views or
 * menu rows. assertStarted then takes the next started intent from the shadow application and
 * checks its target class. Server answers arrive asynchronously, so the tests poll with waitFor
 * until labels or toasts change. The close-mall test edits the server's shield list in place and
 * restores it in finally.
 */
package com.welbelix.mall.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welbelix.baselib.utils.AppBusManager;
import com.welbelix.mall.R;
import com.welbelix.mall.mvp.model.bean.ItemMine;
import com.welbelix.mall.ui.activity.CardPay2Activity;
import com.welbelix.mall.ui.activity.CreditCardListActivity;
import com.welbelix.mall.ui.activity.DebitCardListActivity;
import com.welbelix.mall.ui.activity.RealnameAuthActivity;
import com.welbelix.mall.ui.activity.TradeRecordActivity;
import com.welbelix.mall.ui.adapter.MineAdapter;
import com.welbelix.mall.ui.fragment.MineFragment;
import com.welbelix.mall.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The Mine tab: header, menu and its gates, the close-mall flag, log out. */
public class MineTabTest extends MineTestSupport {

    @Test
    public void loggedOutTheHeaderAsksToLogInAndEveryGateOpensLogin() {
        // With no session the header shows the login prompt and hides the phone number, and the
        // logout button reads as a login button.
        MineFragment mine = startMine();
        View v = mine.getView();
        assertEquals("请登录", text(v, R.id.tvName));
        assertEquals(View.GONE, v.findViewById(R.id.tvTelephone).getVisibility());
        assertEquals("登录", text(v, R.id.btnLogout));
        // assertStarted takes one intent off the queue per click, so each pass checks the activity
        // started by its own click.
        for (int id : new int[]{R.id.ivAvatar, R.id.rlHeader, R.id.btnLogout}) {
            v.findViewById(id).performClick();
            assertStarted(mine, LoginActivity.class);
        }
        // While logged out, every row from 1 to 6 is gated by login, including the real-name ones.
        for (int item = 1; item <= 6; item++) {
            clickItem(mine, item);
            assertStarted(mine, LoginActivity.class);
        }
    }

    @Test
    public void theRealNameCheckUnlocksItems3To6AndTheLastShowsTodaysReceipts() {
        // This account has real name on the server, as the toast from item 2 below shows, so rows
        // 3 to 6 open their screens.
        login("13800000000", "123456");
        MineFragment mine = startMine();
        View v = mine.getView();
        assertEquals("已登录(邀请码: 10001)", text(v, R.id.tvName));
        assertEquals("13800000000", text(v, R.id.tvTelephone));
        assertEquals("退出登录", text(v, R.id.btnLogout));
        // The label only gains its amount once the server answers. Until then it reads "今日收款", as
        // the unverified and logged-out cases show.
        waitFor(() -> lastLabel(mine).startsWith("今日收款(¥"));
        assertEquals("今日收款(¥ 0.00)", lastLabel(mine));

        // Indexed by item - 3, so item 3 opens CardPay2Activity and item 6 opens
        // TradeRecordActivity.
        Class<?>[] opened = {CardPay2Activity.class, DebitCardListActivity.class, CreditCardListActivity.class, TradeRecordActivity.class};
        for (int item = 3; item <= 6; item++) {
            clickItem(mine, item);
            assertStarted(mine, opened[item - 3]);
        }
        // Item 2 is checked last. It still opens RealnameAuthActivity after the "已实名认证" toast.
        clickItem(mine, 2);
        assertEquals("已实名认证", ShadowToast.getTextOfLatestToast());
        assertStarted(mine, RealnameAuthActivity.class);
    }

    @Test
    public void withoutRealNameItems3To6AreLockedWithAToast() {
        // user2 lacks real name. The Mine tab says so with a toast once the server answers, and
        // the test waits for that toast before clicking.
        login("user2", "123456");
        MineFragment mine = startMine();
        waitFor(() -> "未实名认证".equals(ShadowToast.getTextOfLatestToast()));
        for (int item = 3; item <= 6; item++) {
            // Without the reset, the "未实名认证" toast from before could still be the latest one.
            // Resetting makes the check see only what this click showed.
            ShadowToast.reset();
            clickItem(mine, item);
            assertEquals("请先实名认证", ShadowToast.getTextOfLatestToast());
            // A null here means the click started no activity.
            assertNull(nextStarted(mine.getActivity()));
        }
        // Without real name, the label never gains the amount.
        assertEquals("今日收款", lastLabel(mine));
        clickItem(mine, 2);
        assertStarted(mine, RealnameAuthActivity.class);
    }

    @Test
    public void theCloseMallFlagHidesTheTabBar() throws Exception {
        // The row goes into the server's list before startMine, so the app's request at start
        // already finds it. Its isShield is "1".
        Map<String, Object> shield = new HashMap<>();
        shield.put("id", "2");
        shield.put("channel", "umeng_vivo");
        shield.put("mobileType", "1");
        shield.put("version", "1.0.2");
        shield.put("isShield", "1");
        shields().add(shield);
        try {
            MineFragment mine = startMine();
            View tabs = mine.getActivity().findViewById(R.id.tab_layout);
            waitFor(() -> tabs.getVisibility() == View.GONE);
        } finally {
            // The row is removed even if the wait fails. The list belongs to the server object and
            // outlives this test.
            shields().remove(shield);
        }
    }

    @Test
    public void logOutAsksFirstThenEndsTheSessionAndTheHeaderReturnsToLoggedOut() {
        login("13800000000", "123456");
        MineFragment mine = startMine();
        View v = mine.getView();
        waitFor(() -> lastLabel(mine).startsWith("今日收款(¥"));

        // The first click only opens a confirmation popup. Cancel must close it and leave the
        // session as it was.
        v.findViewById(R.id.btnLogout).performClick();
        // idle runs the posted work so that the popup is showing before the check.
        idle();
        PopupWindow popup = shadowOf(mine.getActivity().getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.cancelBottom).performClick();
        assertFalse(popup.isShowing());
        assertTrue(AppBusManager.Companion.isLogin());

        v.findViewById(R.id.btnLogout).performClick();
        idle();
        // The second popup is fetched again because each click shows a new window.
        popup = shadowOf(mine.getActivity().getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.logoutBottom).performClick();
        // idle lets the logout finish and the header rebind before the checks below.
        idle();
        assertFalse(popup.isShowing());
        assertFalse(AppBusManager.Companion.isLogin());
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("请登录", text(v, R.id.tvName));
        assertEquals(View.GONE, v.findViewById(R.id.tvTelephone).getVisibility());
        assertEquals("登录", text(v, R.id.btnLogout));
        // After logout, the label drops its amount and row 3 is gated by login again.
        assertEquals("今日收款", lastLabel(mine));
        clickItem(mine, 3);
        assertStarted(mine, LoginActivity.class);
    }

    /**
     * The view with this id must be a TextView, or the cast throws.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads the adapter's data list rather than a bound view, so it needs no layout pass. The last
     * entry is the today's-receipts row.
     */
    static String lastLabel(MineFragment mine) {
        MineAdapter adapter = (MineAdapter) ((RecyclerView) mine.getView().findViewById(R.id.rvMineItems)).getAdapter();
        return ((ItemMine) adapter.mData.get(adapter.mData.size() - 1)).getContent();
    }

    /**
     * The intent is consumed. If nothing was started, intent is null and getComponent throws
     * NullPointerException.
     */
    static void assertStarted(MineFragment mine, Class<?> activity) {
        Intent intent = nextStarted(mine.getActivity());
        assertEquals(activity.getName(), intent.getComponent().getClassName());
    }

    /** The server's close-mall rows (channel, mobile type, version, isShield). */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> shields() throws Exception {
        // Reaches server.data.shields by reflection and returns that list object itself, so add
        // and remove change what the server serves. Renaming either field makes this throw
        // NoSuchFieldException.
        Field data = server.getClass().getDeclaredField("data");
        data.setAccessible(true);
        Object d = data.get(server);
        Field shields = d.getClass().getDeclaredField("shields");
        shields.setAccessible(true);
        return (List<Map<String, Object>>) shields.get(d);
    }
}

/*
 * Checks the member card list of MemberCenterActivity1 for a logged-in user. A card starts
 * expanded only when the screen is launched for its shop, and clicking the card header collapses
 * or expands its details. `MallBusManager.memberCenterSort` supplies a saved list that is shown
 * until a load succeeds and is reset after each test. The last test runs the same card through
 * MemberCenterActivity and its own adapter.
 */
package com.welbelix.mall.member;

import android.app.Activity;
import android.view.View;

import com.welbelix.baselib.utils.AppBusManager;
import com.welbelix.mall.R;
import com.welbelix.mall.mvp.model.bean.MemberCard;
import com.welbelix.mall.ui.activity.MemberCenterActivity;
import com.welbelix.mall.ui.activity.MemberCenterActivity1;
import com.welbelix.mall.utils.MallBusManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MemberCenterTest extends MemberTestBase {

    @After
    public void clearSort() {
        // The saved order is static, and the third test sets it, so it is cleared here.
        MallBusManager.memberCenterSort = null;
    }

    static MemberCard card(String shopId, String cardNo, int levelCode) {
        // A card with zero amounts, the name "店" plus the shop id, and the given level code, used
        // to build the saved list.
        return new MemberCard("0.00", cardNo, "0.00", shopId, "店" + shopId, "", "会员", levelCode, 0, false);
    }

    @Test
    public void showsTheCardsOfTheUserAndOpensTheShopsCard() {
        login("13800000000", "123456");
        Activity home = host();
        MemberCenterActivity1.Companion.launchWithShopId(home, "1001");
        MemberCenterActivity1 screen = open(MemberCenterActivity1.class, home);
        // One card for this user, belonging to shop 1001.
        waitUntil(() -> screen.getListDataAdapter().getItemCount() == 1);

        View card = row(screen.getRvListView(), 0);
        assertEquals("会员中心", screen.getTitleView().getText().toString());
        assertEquals("维贝生活超市(科技园店)", text(card, R.id.tvShopName));
        assertEquals("银卡会员", text(card, R.id.tvLevel));
        assertTrue(text(card, R.id.tvCardNo).startsWith("8100110001"));
        assertEquals("1200", text(card, R.id.tvIntegral));
        assertEquals("¥1200.00", text(card, R.id.tvConsumeAmount));
        assertEquals("¥500.00", text(card, R.id.tvBalance));
        assertLevelBackground(card.findViewById(R.id.rlBg), R.drawable.bg_vip_level_2);
        // The card of the shop the screen was launched with starts expanded.
        assertEquals(View.VISIBLE, card.findViewById(R.id.llInfo).getVisibility());

        // Each click on the card header flips the details between hidden and shown.
        card.findViewById(R.id.llCard).performClick();
        assertEquals(View.GONE, card.findViewById(R.id.llInfo).getVisibility());
        card.findViewById(R.id.llCard).performClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.llInfo).getVisibility());
    }

    @Test
    public void cardsStayClosedWithoutAShop() {
        login("13800000000", "123456");
        Activity home = host();
        MemberCenterActivity1.Companion.launch(home);
        MemberCenterActivity1 screen = open(MemberCenterActivity1.class, home);
        waitUntil(() -> screen.getListDataAdapter().getItemCount() == 1);
        // Launched without a shop id, no card starts expanded.
        assertEquals(View.GONE, row(screen.getRvListView(), 0).findViewById(R.id.llInfo).getVisibility());
    }

    @Test
    public void theSavedOrderShowsFirstAndTheLoadedListReplacesIt() {
        ArrayList<MemberCard> saved = new ArrayList<>();
        saved.add(card("1003", "81003100010099", 3));
        saved.add(card("1001", "81001100010098", 1));
        // Saved order: the level-3 card of shop 1003 first, then the level-1 card of shop 1001.
        MallBusManager.memberCenterSort = saved;

        // With the token set to "", the load is expected to fail. The wait below ends on the first
        // toast, and after it the saved list is what the screen shows.
        AppBusManager.Companion.setToken("");
        Activity home = host();
        MemberCenterActivity1.Companion.launch(home);
        MemberCenterActivity1 offline = open(MemberCenterActivity1.class, home);
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        // Both saved cards are shown in their saved order, the level-3 card on top with the
        // level-3 background.
        assertEquals(2, offline.getListDataAdapter().getItemCount());
        assertEquals("店1003", text(row(offline.getRvListView(), 0), R.id.tvShopName));
        assertLevelBackground(row(offline.getRvListView(), 0).findViewById(R.id.rlBg), R.drawable.bg_vip_level_3);

        login("13800000000", "123456");
        MemberCenterActivity1.Companion.launch(home);
        MemberCenterActivity1 online = open(MemberCenterActivity1.class, home);
        // After a login the loaded list of one card replaces the two saved ones.
        waitUntil(() -> online.getListDataAdapter().getItemCount() == 1);
        assertEquals("维贝生活超市(科技园店)", text(row(online.getRvListView(), 0), R.id.tvShopName));
    }

    @Test
    public void theDeprecatedCenterShowsTheCardsThroughMemberCardAdapter() {
        login("13800000000", "123456");
        Activity home = host();
        MemberCenterActivity.Companion.launch(home);
        MemberCenterActivity screen = open(MemberCenterActivity.class, home);
        // This screen reaches its cards through `getMMemberCardAdapter`, not through a list-data
        // adapter.
        waitUntil(() -> screen.getMMemberCardAdapter().getItemCount() == 1);
        View card = row(screen.findViewById(R.id.recyclerView), 0);
        assertEquals("银卡会员", text(card, R.id.tvLevel));
        assertEquals("¥500.00", text(card, R.id.tvBalance));
    }
}

/*
 * Drives the membership join flow end to end through Robolectric screens, against the server set
 * up by MemberTestBase. A signed-in user with no phone opens a shop page, taps join, is sent to
 * bind a phone, then fills in and submits the activation form, and the member card list is checked
 * afterwards. Each screen is reached by taking the intent the previous one started through open,
 * so the steps must run in the order the app starts those screens. The static pick helper answers
 * the bottom picker dialogs that the sex and birth rows open. The second test checks that, after a
 * logout and a new login, the activation form shows the new user's phone.
 */
package com.welbelix.mall.member;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.welbelix.baselib.listener.LogoutSuccessEvent;
import com.welbelix.baselib.utils.AppBusManager;
import com.welbelix.mall.R;
import com.welbelix.mall.mvp.model.MemberCenterModel;
import com.welbelix.mall.mvp.model.bean.MemberCard;
import com.welbelix.mall.ui.activity.AccountBindActivity;
import com.welbelix.mall.ui.activity.MemberEditActivity;
import com.welbelix.mall.ui.activity.MemberJoinActivity;
import com.welbelix.mall.ui.activity.ShopInfoActivity;
import com.welbelix.mall.ui.login.LoginActivity;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MemberJoinTest extends MemberTestBase {

    /** Picks the value at index in the bottom picker dialog that is showing, then confirms. */
    static void pick(int index) {
        // Takes the most recent dialog, so this must be called right after the click that opens
        // the picker.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A negative index leaves the picker at its preset value and only confirms; the birth row
        // uses -1 to keep its preset date.
        if (index >= 0) {
            // The first child of the optionspicker group is cast to NumberPicker, and setValue
            // selects the option at that index, so 1 selects the second sex option.
            NumberPicker picker = (NumberPicker) ((ViewGroup) dialog.findViewById(R.id.optionspicker)).getChildAt(0);
            picker.setValue(index);
        }
        dialog.findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void joinsAShopFromItsPageAfterBindingThePhone() {
        login("user2", "123456");
        // An empty stored phone makes the join button ask for a phone binding first, and the test
        // walks through that binding below.
        AppBusManager.Companion.setUserPhone("");

        Activity home = host();
        ShopInfoActivity.Companion.launchWithShopId(home, "1002");
        ShopInfoActivity shop = open(ShopInfoActivity.class, home);
        // The right title view shows only once the shop page has loaded, so the test waits before
        // it reads the label.
        waitUntil(() -> shop.getRightView().getVisibility() == View.VISIBLE);
        assertEquals("加入会员", shop.getRightView().getText().toString());
        shop.getRightView().performClick();

        MemberJoinActivity join = open(MemberJoinActivity.class, shop);
        assertEquals("注册店铺会员", join.getTitleView().getText().toString());
        // The banner's first child is the ViewPager with one page per member level; its adapter is
        // filled asynchronously, so the test waits for three pages.
        ViewPager levels = (ViewPager) ((ViewGroup) join.findViewById(R.id.banner)).getChildAt(0);
        waitUntil(() -> levels.getAdapter() != null && levels.getAdapter().getCount() == 3);
        // Moving to the middle item without animation makes the pager lay out both neighbours as
        // well, so all three pages become children.
        levels.setCurrentItem(1, false);
        waitUntil(() -> levels.getChildCount() == 3);
        String[] names = {"普通会员", "银卡会员", "金卡会员"};
        int[] backgrounds = {R.drawable.bg_vip_level_1, R.drawable.bg_vip_level_2, R.drawable.bg_vip_level_3};
        for (int i = 0; i < 3; i++) {
            View page = levels.getChildAt(i);
            // Child order need not match level order, so each page's level is found from the name
            // it shows, and that level's drawable is used for the background check.
            int level = java.util.Arrays.asList(names).indexOf(text(page, R.id.tv_member_name));
            assertTrue(level >= 0);
            assertEquals("维贝便利店(福田店)", text(page, R.id.tvShopName));
            assertLevelBackground(page.findViewById(R.id.rlBg), backgrounds[level]);
        }

        join.findViewById(R.id.btnJoin).performClick();
        // Joining with no phone shows a toast and starts the bind screen, which open then takes
        // up.
        assertEquals("请先绑定手机号", ShadowToast.getTextOfLatestToast());
        AccountBindActivity bind = open(AccountBindActivity.class, join);
        // A 7-digit number fails the format check before any request is made, so the error toast
        // is there at once, with no wait.
        type(bind, R.id.etPhone, "1390000");
        bind.findViewById(R.id.tvGetCode).performClick();
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.etPhone, "13900000002");
        bind.findViewById(R.id.tvGetCode).performClick();
        waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Types a code that surely differs from the one the server issued: 111111 if the issued
        // code is 000000, otherwise 000000, so the bind must be rejected.
        type(bind, R.id.etCode, "000000".equals(server.lastCode("13900000002")) ? "111111" : "000000");
        bind.findViewById(R.id.btnBind).performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected code keeps the bind screen open.
        assertFalse(bind.isFinishing());
        type(bind, R.id.etCode, server.lastCode("13900000002"));
        bind.findViewById(R.id.btnBind).performClick();
        // Only the correct code finishes the bind screen, and the bound phone must then be in
        // AppBusManager.
        waitUntil(bind::isFinishing);
        assertEquals("13900000002", AppBusManager.Companion.getUserPhone());

        // With a phone now stored, the same join button opens the activation form instead of the
        // bind screen.
        join.findViewById(R.id.btnJoin).performClick();
        MemberEditActivity edit = open(MemberEditActivity.class, join);
        assertEquals("激活会员", edit.getTitleView().getText().toString());
        assertEquals("13900000002", text(edit, R.id.etPhone));
        View active = edit.findViewById(R.id.btnActive);
        // Activate stays disabled until the required fields are filled.
        assertFalse(active.isEnabled());
        type(edit, R.id.etName, "李四");
        edit.findViewById(R.id.rlSex).performClick();
        pick(1);
        assertEquals("女", text(edit, R.id.tvSexValue));
        edit.findViewById(R.id.rlBirth).performClick();
        // Confirms the date picker without moving it, so the birth field must show today's date as
        // yyyy-MM-dd in the default locale.
        pick(-1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()), text(edit, R.id.tvBirthValue));
        type(edit, R.id.etPassword, "123456");
        type(edit, R.id.etRePassword, "654321");
        // The button is enabled once the fields are filled, even though the passwords differ; the
        // mismatch is caught only on click.
        assertTrue(active.isEnabled());
        active.performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        type(edit, R.id.etRePassword, "123456");
        active.performClick();
        waitUntil(() -> "会员激活成功".equals(ShadowToast.getTextOfLatestToast()));
        // After success the same button turns into a done button, the form shows the new card, and
        // the join screen has been finished.
        assertEquals("完成", ((TextView) active).getText().toString());
        waitUntil(() -> "普通会员".equals(text(edit, R.id.tvLevelName)));
        assertEquals("维贝便利店(福田店)", text(edit, R.id.tvShopName));
        assertTrue(join.isFinishing());
        // A second click on that button closes the form.
        active.performClick();
        assertTrue(edit.isFinishing());

        // The server's card list must now start with the new card for shop 1002 at level code 1.
        MemberCard card = await(new MemberCenterModel().getMemberCardList()).getResult().get(0);
        assertEquals("1002", card.getShopId());
        assertEquals(1, card.getLevelCode());
    }

    @Test
    public void theMemberPhoneIsTheSignedInUsersNotTheOneBoundLast() {
        login("user2", "123456");
        // Sets a phone for this user, then does what a logout does, emptying the token and posting
        // LogoutSuccessEvent; the phone must be cleared as a result.
        AppBusManager.Companion.setUserPhone("13912345678");
        // what a logout does (Mine's, or an ended session's)
        AppBusManager.Companion.setToken("");
        EventBus.getDefault().post(new LogoutSuccessEvent());
        assertEquals("", AppBusManager.Companion.getUserPhone());

        Activity home = host();
        LoginActivity.Companion.launch(home);
        LoginActivity signIn = open(LoginActivity.class, home);
        // Signs in with another account by its phone number; the form must then show this number,
        // not the one set above.
        type(signIn, R.id.etAccount, "13800000000");
        type(signIn, R.id.etPassword, "123456");
        signIn.findViewById(R.id.btnLogin).performClick();
        waitUntil(signIn::isFinishing);
        ShopInfoActivity.Companion.launchWithShopId(home, "1002");
        ShopInfoActivity shop = open(ShopInfoActivity.class, home);
        waitUntil(() -> shop.getRightView().getVisibility() == View.VISIBLE);
        shop.getRightView().performClick();
        MemberJoinActivity join = open(MemberJoinActivity.class, shop);
        join.findViewById(R.id.btnJoin).performClick();
        assertEquals("13800000000", text(open(MemberEditActivity.class, join), R.id.etPhone));
    }
}

/*
 * Checks MemberEditActivity in two modes. Opened from the card of shop 1001 it edits the member's
 * info; opened with no card it activates a membership and asks for a pay password. The edit test
 * saves, finishes, and reopens the editor to read back the stored values. The last test calls
 * `MemberEditPresenter.checkPassword` directly and checks its failure toasts one by one.
 */
package com.welbelix.mall.member;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.welbelix.mall.R;
import com.welbelix.mall.mvp.presenter.MemberEditPresenter;
import com.welbelix.mall.ui.activity.MemberCenterActivity1;
import com.welbelix.mall.ui.activity.MemberEditActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MemberEditTest extends MemberTestBase {

    private MemberEditActivity openEditorOfShop1001() {
        Activity home = host();
        MemberCenterActivity1.Companion.launchWithShopId(home, "1001");
        MemberCenterActivity1 center = open(MemberCenterActivity1.class, home);
        waitUntil(() -> center.getListDataAdapter().getItemCount() == 1);
        // The info link on the card row opens the editor for that card.
        row(center.getRvListView(), 0).findViewById(R.id.tvInfo).performClick();
        return open(MemberEditActivity.class, center);
    }

    @Test
    public void editsTheMemberInfoOfACard() {
        login("13800000000", "123456");
        MemberEditActivity edit = openEditorOfShop1001();
        assertEquals("完善会员资料", edit.getTitleView().getText().toString());
        // Editing an existing card hides the password fields, which activation shows.
        assertEquals(View.GONE, edit.findViewById(R.id.rlPassword).getVisibility());
        // The member's current info loads after the screen opens, so the wait marks its arrival.
        waitUntil(() -> "张三".equals(text(edit, R.id.etName)));
        assertEquals("男", text(edit, R.id.tvSexValue));
        assertEquals("1990-01-01", text(edit, R.id.tvBirthValue));
        assertEquals("13800000000", text(edit, R.id.etPhone));
        assertEquals("提交", text(edit, R.id.btnActive));

        type(edit, R.id.etName, "张小三");
        edit.findViewById(R.id.rlSex).performClick();
        // The sex choice opens as a dialog. Setting value 1 on the picker's first column selects
        // the second option, which the reopened editor shows as "女".
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) ((ViewGroup) picker.findViewById(R.id.optionspicker)).getChildAt(0)).setValue(1);
        picker.findViewById(R.id.btnSubmit).performClick();
        edit.findViewById(R.id.btnActive).performClick();
        waitUntil(() -> "会员资料更新成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful save finishes the editor.
        assertTrue(edit.isFinishing());

        // A new editor loads the info again, so it shows what was stored, not what was typed.
        MemberEditActivity again = openEditorOfShop1001();
        waitUntil(() -> "张小三".equals(text(again, R.id.etName)));
        assertEquals("女", text(again, R.id.tvSexValue));
    }

    @Test
    public void activatingWithNoCardShowsTheServersAnswer() {
        login("13800000000", "123456");
        Activity home = host();
        // A null card opens the editor in activation mode.
        MemberEditActivity.Companion.launchWithCard(home, null);
        MemberEditActivity edit = open(MemberEditActivity.class, home);
        assertEquals("激活会员", edit.getTitleView().getText().toString());
        type(edit, R.id.etName, "张三");
        type(edit, R.id.etPassword, "123456");
        type(edit, R.id.etRePassword, "123456");
        edit.findViewById(R.id.btnActive).performClick();
        // The request is made without a shop id, and the server's error text is shown as the
        // toast.
        waitUntil(() -> "缺少参数 shopId".equals(ShadowToast.getTextOfLatestToast()));
        // On that failure the screen stays open.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void thePayPasswordIsSixDigitsTwice() {
        MemberEditPresenter presenter = new MemberEditPresenter();
        // The checks run in a fixed order: first password present, second present, first is six
        // digits, second is six digits, then both equal. Each failure returns false with its own
        // toast.
        assertFalse(presenter.checkPassword(app(), null, "123456"));
        assertEquals("请输入会员密码", ShadowToast.getTextOfLatestToast());
        assertFalse(presenter.checkPassword(app(), "123456", null));
        assertEquals("请再次输入会员密码", ShadowToast.getTextOfLatestToast());
        // "12345" is only five digits, so it fails the length check on the first password.
        assertFalse(presenter.checkPassword(app(), "12345", "12345"));
        assertEquals("会员密码6位数字", ShadowToast.getTextOfLatestToast());
        // The first password is valid here, so "12345a" fails the six-digit check on the second.
        assertFalse(presenter.checkPassword(app(), "123456", "12345a"));
        assertEquals("会员确认密码6位数字", ShadowToast.getTextOfLatestToast());
        // Two valid but different six-digit passwords fail only the final check that compares
        // them.
        assertFalse(presenter.checkPassword(app(), "123456", "654321"));
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertTrue(presenter.checkPassword(app(), "123456", "123456"));
    }
}

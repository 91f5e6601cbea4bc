/*
 * Checks the change-password screen that Mine item 1 opens. Each test logs in, opens the screen
 * from the intent the click started, sets the three fields with fill, and presses submit. A
 * different repeat and a too-short password are refused locally with a toast. A wrong old password
 * shows the server's message, and a good change ends the session.
 */
package com.welbelix.mall.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.welbelix.baselib.utils.AppBusManager;
import com.welbelix.mall.R;
import com.welbelix.mall.ui.fragment.MineFragment;
import com.welbelix.mall.ui.login.ModifyPasswordActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Change password, as the Mine tab's second item opens it: the checks, the server's answer, the logout. */
public class ModifyPasswordTest extends MineTestSupport {

    @Test
    public void aDifferentRepeatAndAnInvalidPasswordAreRefusedWithAToast() {
        login("13800000000", "123456");
        ModifyPasswordActivity screen = open();
        // Submit stays disabled while any field is empty: at first, and with only the repeat
        // blank.
        assertFalse(screen.findViewById(R.id.btnSubmit).isEnabled());
        fill(screen, "123456", "abc123", "");
        assertFalse(screen.findViewById(R.id.btnSubmit).isEnabled());

        fill(screen, "123456", "abc123", "abc124");
        assertTrue(screen.findViewById(R.id.btnSubmit).isEnabled());
        submit(screen);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        // "12" matches its repeat but is refused by the length rule named in the toast. The screen
        // stays open and the session stays.
        fill(screen, "123456", "12", "12");
        submit(screen);
        assertEquals("新密码为6-16位字母或数字", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertTrue(AppBusManager.Companion.isLogin());
    }

    @Test
    public void aWrongOldPasswordShowsTheServersMessage() {
        login("13800000000", "123456");
        ModifyPasswordActivity screen = open();
        // "000000" differs from the login password, so the server refuses it and the toast carries
        // its message.
        fill(screen, "000000", "abc123", "abc123");
        submit(screen);
        // The server answers asynchronously, hence the wait instead of an immediate check.
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertTrue(AppBusManager.Companion.isLogin());
    }

    @Test
    public void theNewPasswordIsSetThenTheUserIsLoggedOut() {
        // The server keeps the new password, as the final login shows. Using user2 leaves the
        // other tests' account at "123456".
        login("user2", "123456");
        MineFragment mine = startMine();
        clickItem(mine, 1);
        ModifyPasswordActivity screen = start(ModifyPasswordActivity.class, AboutTest.started(mine, ModifyPasswordActivity.class));
        fill(screen, "123456", "abc123", "abc123");
        submit(screen);
        // The screen finishes only after the server accepts the change.
        waitFor(screen::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertFalse(AppBusManager.Companion.isLogin());
        // The Mine tab behind the screen has already rebound its header to logged out.
        assertEquals("请登录", MineTabTest.text(mine.getView(), R.id.tvName));
        login("user2", "abc123");
        assertTrue(AppBusManager.Companion.isLogin());
    }

    private ModifyPasswordActivity open() {
        MineFragment mine = startMine();
        clickItem(mine, 1);
        return start(ModifyPasswordActivity.class, AboutTest.started(mine, ModifyPasswordActivity.class));
    }

    /**
     * An empty string leaves a field blank, which keeps submit disabled.
     */
    private static void fill(ModifyPasswordActivity screen, String old, String pwd, String again) {
        ((EditText) screen.findViewById(R.id.etOldPhonePassword)).setText(old);
        ((EditText) screen.findViewById(R.id.etPhonePassword)).setText(pwd);
        ((EditText) screen.findViewById(R.id.etRePhonePassword)).setText(again);
    }

    private static void submit(ModifyPasswordActivity screen) {
        // The reset means a toast from an earlier submit cannot satisfy the next check.
        ShadowToast.reset();
        screen.findViewById(R.id.btnSubmit).performClick();
        idle();
    }
}

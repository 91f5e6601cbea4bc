/*
 * Tests the real-name screen opened from Mine's row 2, for user2, who starts unverified. Verifying
 * finishes the screen and posts a RealnameAuthSuccessEvent, after which Mine's check result holds
 * the record. Opening the screen again then shows that record masked and read-only. The second
 * test walks through the form's checks in the order they are made.
 */
package com.welbelix.mall.ui.activity;

import android.view.View;

import com.welbelix.mall.R;
import com.welbelix.mall.listener.RealnameAuthSuccessEvent;
import com.welbelix.mall.mvp.model.bean.CheckRealnameAuthBean;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Mine item 2: verify the real name, then see the record read-only. */
public class RealnameAuthActivityTest extends CardsTestBase {

    /**
     * The ID that matches 李四 on the stubs server.
     */
    private static final String ID = "310101199202022343";

    @Before
    public void loginUser2() {
        login("user2");
    }

    @Test
    public void verifiesRealNameThenShowsTheRecordReadOnly() {
        RealnameAuthActivity screen = fromMine(2, RealnameAuthActivity.class);
        type(screen, R.id.etName, "李四");
        type(screen, R.id.etIDNo, ID);
        type(screen, R.id.etExpired, "2040-01-31");
        tap(screen.findViewById(R.id.btnSubmit));
        waitToast("实名认证成功");
        assertTrue(screen.isFinishing());
        assertEquals(1, events.of(RealnameAuthSuccessEvent.class).size());

        // mine() waits again for the check result, which now holds the verified record.
        CheckRealnameAuthBean.Result record = mine().getCheckResult();
        assertEquals("2040-01-31", record.getTermValidity());
        RealnameAuthActivity view = fromMine(2, RealnameAuthActivity.class);
        // Opening the screen for a verified user toasts that the user is verified.
        assertEquals("已实名认证", toast());
        // The ID is shown masked, with only the first four and the last four digits left.
        assertEquals("3101 **** **** 2343", text(view, R.id.etIDNo));
        assertEquals("李四", text(view, R.id.etName));
        assertFalse(view.findViewById(R.id.etName).isEnabled());
        assertEquals(View.GONE, view.findViewById(R.id.btnSubmit).getVisibility());
    }

    @Test
    public void refusesEmptyFieldsABadIdAndAMismatch() {
        RealnameAuthActivity screen = fromMine(2, RealnameAuthActivity.class);
        View submit = screen.findViewById(R.id.btnSubmit);
        tap(submit);
        assertEquals("姓名不能为空", toast());
        type(screen, R.id.etName, "王五");
        tap(submit);
        assertEquals("身份证号不能为空", toast());
        // Seventeen digits, one short of this 18-character ID; the format error appears only once
        // the expiry is filled, so all the empty-field checks come before the format check.
        type(screen, R.id.etIDNo, "31010119920202234");
        tap(submit);
        assertEquals("证件有效期不能为空", toast());
        type(screen, R.id.etExpired, "2040-01-31");
        tap(submit);
        assertEquals("身份证格式错误!", toast());
        type(screen, R.id.etIDNo, ID);
        // A well-formed ID paired with a different name is refused by the server; the screen stays
        // open and no success event is posted.
        tap(submit);
        waitToast("身份验证不一致");
        assertFalse(screen.isFinishing());
        assertTrue(events.of(RealnameAuthSuccessEvent.class).isEmpty());
    }
}

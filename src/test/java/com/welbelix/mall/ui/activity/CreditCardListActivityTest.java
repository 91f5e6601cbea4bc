/*
 * Tests the credit card list screen opened from Mine's row 5 in its management mode, and opened by
 * CardPay2Activity's credit card field in its pick mode. One test covers a user with no cards. The
 * other opens CardPay2Activity first and keeps it alive while a second card is bound, changed,
 * picked and unbound. The pay screen's credit label shows how the pay screen follows those
 * changes: it takes the picked card from a result delivered by hand, and falls back to the
 * remaining card after the unbind.
 */
package com.welbelix.mall.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welbelix.mall.R;
import com.welbelix.mall.listener.BindCardSuccessEvent;
import com.welbelix.mall.listener.UnBindCardSuccessEvent;
import com.welbelix.mall.mvp.model.CreditCardListModel;
import com.welbelix.mall.mvp.model.RealnameAuthModel;
import com.welbelix.mall.mvp.model.bean.GetCreditCardListBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mine item 5: credit cards listed, bound, changed and unbound; CardPay2 follows an unbind. */
public class CreditCardListActivityTest extends CardsTestBase {

    private CreditCardListActivity openList() {
        return fromMine(5, CreditCardListActivity.class);
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // Reads a TextView inside the laid-out row at position.
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void noCreditCardAnswers11000AndListsNone() {
        login("user2");
        await(new RealnameAuthModel().realnameAuth("李四", "2040-01-31", "310101199202022343"));
        // For a user with no credit card the list call answers code 11000 with an empty result, as
        // the model sees it.
        GetCreditCardListBean none = await(new CreditCardListModel().getCreditCardList());
        assertEquals(11000, none.getCode());
        assertTrue(none.getResult().isEmpty());
        CreditCardListActivity list = openList();
        // Gives the list call time to answer; nothing changes on screen for an empty list.
        settle();
        // An empty credit card list shows no toast, unlike the settlement card list, which toasts
        // that no card is bound.
        assertNull(toast());
        assertEquals("信用卡管理", list.getTitleView().getText().toString());
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.rvListView)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.btnAdd).getVisibility());
    }

    @Test
    public void bindsChangesAndUnbindsASecondCard() {
        login("13800000000");
        // The pay screen is opened first and kept alive, so that changes made in the list later
        // can be checked on its credit label.
        CardPay2Activity pay = fromMine(3, CardPay2Activity.class);
        waitUntil(() -> "招商银行(0022)".equals(text(pay, R.id.etCreditCard)));

        CreditCardListActivity list = openList();
        RecyclerView rv = list.findViewById(R.id.rvListView);
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("6225 **** **** 0022", rowText(rv, 0, R.id.tvCardNo));
        // The one bound card has no unbind link; after binding, the second row has one.
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.tvUnBind).getVisibility());

        tap(list.findViewById(R.id.btnAdd));
        BindCreditCardActivity bind = show(BindCreditCardActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("添加信用卡", bind.getTitleView().getText().toString());
        // Waits until the name is filled in from the user's real-name record before typing the
        // card fields.
        waitUntil(() -> "张三".equals(text(bind, R.id.etName)));
        type(bind, R.id.etBankCardNo, "6222020000000000011");
        type(bind, R.id.etBankName, "工商银行");
        type(bind, R.id.etExpired, "1230");
        type(bind, R.id.etPhoneNo, "13800000000");
        View submit = bind.findViewById(R.id.btnSubmit);
        tap(submit);
        // The form is refused until CVN2 is filled, even with every other field typed.
        assertEquals("CVN2不能为空", toast());
        type(bind, R.id.etCvn2, "456");
        tap(submit);
        waitToast("绑定信用卡成功");
        // The bind event is posted with isDebit false, which tells a credit card bind from a debit
        // card bind.
        assertFalse(events.of(BindCardSuccessEvent.class).get(0).isDebit());
        // The list reloads after a successful bind and shows two rows.
        waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, row(rv, 1).findViewById(R.id.tvUnBind).getVisibility());

        tap(row(rv, 1).findViewById(R.id.tvModify));
        BindCreditCardActivity change = show(BindCreditCardActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("更换信用卡", change.getTitleView().getText().toString());
        waitUntil(() -> "张三".equals(text(change, R.id.etName)));
        type(change, R.id.etBankCardNo, "6222020000000000011");
        type(change, R.id.etBankName, "工商银行(信用)");
        type(change, R.id.etCvn2, "789");
        type(change, R.id.etExpired, "1231");
        type(change, R.id.etPhoneNo, "13800000000");
        tap(change.findViewById(R.id.btnSubmit));
        waitToast("修改信用卡成功");
        // The change is seen in the second row's bank name once the list reloads.
        waitUntil(() -> "工商银行(信用)".equals(rowText(rv, 1, R.id.tvCardName)));

        tap(pay.findViewById(R.id.etCreditCard));
        // The credit field opens the list for a result; the request intent is kept so the result
        // can be matched to it.
        Intent pick = shadowOf(pay).getNextStartedActivityForResult().intent;
        CreditCardListActivity picker = show(CreditCardListActivity.class, pick);
        assertEquals("选择信用卡", picker.getTitleView().getText().toString());
        RecyclerView pickerRows = picker.findViewById(R.id.rvListView);
        waitUntil(() -> pickerRows.getAdapter().getItemCount() == 2);
        row(pickerRows, 1).performClick();
        assertTrue(picker.isFinishing());
        // Robolectric does not route the picker's result to the pay screen, so it is delivered by
        // hand with the picker's result intent.
        shadowOf(pay).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The label is the bank name followed by the last four card digits in brackets.
        assertEquals("工商银行(信用)(0011)", text(pay, R.id.etCreditCard));

        tap(row(rv, 1).findViewById(R.id.tvUnBind));
        // Unbinding asks for confirmation in a dialog; the confirm view is clicked directly.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogConfirm).performClick();
        waitToast("解绑成功");
        assertEquals(1, events.of(UnBindCardSuccessEvent.class).size());
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        // After the unbind the pay screen's credit label goes back to the remaining card.
        waitUntil(() -> "招商银行(0022)".equals(text(pay, R.id.etCreditCard)));
    }
}

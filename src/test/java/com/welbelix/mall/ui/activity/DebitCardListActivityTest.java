/*
 * Tests the settlement card list screen opened from Mine's row 4. A user with a settlement card
 * sees it masked, with the add button hidden. A user with none is told so, binds a card through
 * the add form, and then replaces it through the row's modify link. The bind passes only when the
 * card details agree with the real-name record and phone on the stubs server.
 */
package com.welbelix.mall.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welbelix.mall.R;
import com.welbelix.mall.listener.BindCardSuccessEvent;
import com.welbelix.mall.mvp.model.RealnameAuthModel;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mine item 4: the settlement card, bound and replaced after the four-element check. */
public class DebitCardListActivityTest extends CardsTestBase {

    private DebitCardListActivity openList() {
        return fromMine(4, DebitCardListActivity.class);
    }

    private static String rowText(RecyclerView list, int id) {
        // Always reads row 0, since the list holds at most one settlement card.
        return ((TextView) row(list, 0).findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheSettlementCard() {
        login("13800000000");
        DebitCardListActivity list = openList();
        RecyclerView rv = list.findViewById(R.id.rvListView);
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("储蓄卡管理", list.getTitleView().getText().toString());
        assertEquals("6222 **** **** 0011", rowText(rv, R.id.tvCardNo));
        assertEquals("工商银行", rowText(rv, R.id.tvCardName));
        // With a settlement card bound, the add button is hidden.
        assertEquals(View.GONE, list.findViewById(R.id.btnAdd).getVisibility());
    }

    @Test
    public void bindsThenReplacesTheSettlementCard() {
        login("user2");
        // user2 is verified first, so that the bind form can fill in the name and ID from that
        // record.
        await(new RealnameAuthModel().realnameAuth("李四", "2040-01-31", "310101199202022343"));
        DebitCardListActivity list = openList();
        waitToast("未绑定结算卡");
        View add = list.findViewById(R.id.btnAdd);
        assertEquals(View.VISIBLE, add.getVisibility());

        tap(add);
        BindDebitCardActivity bind = show(BindDebitCardActivity.class, shadowOf(list).getNextStartedActivity());
        waitUntil(() -> "李四".equals(text(bind, R.id.etName)));
        assertEquals("310101199202022343", text(bind, R.id.etIDNo));
        View submit = bind.findViewById(R.id.btnSubmit);
        tap(submit);
        // An empty card number is refused before any call.
        assertEquals("银行卡号不能为空", toast());
        type(bind, R.id.etBankCardNo, "6217000000000000033");
        type(bind, R.id.etBankName, "建设银行");
        // A phone number differing from the one the card was bound with elsewhere in these tests
        // is refused by the four-element check with the message below.
        type(bind, R.id.etPhoneNo, "13900000001");
        tap(submit);
        waitToast("银行卡信息有误");
        type(bind, R.id.etPhoneNo, "13900000000");
        tap(submit);
        waitToast("结算银行卡绑定成功");
        // A successful bind finishes the form and posts a BindCardSuccessEvent with isDebit true.
        assertTrue(bind.isFinishing());
        assertTrue(events.of(BindCardSuccessEvent.class).get(0).isDebit());

        RecyclerView rv = list.findViewById(R.id.rvListView);
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("6217 **** **** 0033", rowText(rv, R.id.tvCardNo));
        // The list reloads with the new card and hides the add button again.
        assertEquals(View.GONE, add.getVisibility());

        tap(row(rv, 0).findViewById(R.id.tvModify));
        BindDebitCardActivity change = show(BindDebitCardActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("更换结算银行卡", change.getTitleView().getText().toString());
        waitUntil(() -> "李四".equals(text(change, R.id.etName)));
        type(change, R.id.etBankCardNo, "6217000000000000033");
        type(change, R.id.etBankName, "中国建设银行");
        type(change, R.id.etPhoneNo, "13900000000");
        tap(change.findViewById(R.id.btnSubmit));
        waitToast("结算银行卡更换成功");
        // Replacing the card keeps the card number and is seen through the new bank name in the
        // row.
        waitUntil(() -> "中国建设银行".equals(rowText(rv, R.id.tvCardName)));
    }
}

/*
 * Drives the address list and the edit form against the stub server. One test creates an address
 * through the model, edits its receiver from the list, and deletes it after confirming the dialog;
 * the other checks that the form refuses an empty receiver. Results arrive on the main looper, so
 * each step waits with waitFor.
 */
package com.welbelix.mall.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.welbelix.mall.R;
import com.welbelix.mall.mvp.model.EditAddressModel;
import com.welbelix.mall.ui.activity.AddressListActivity;
import com.welbelix.mall.ui.activity.EditAddressActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The delivery addresses behind the checkout's address row: the list, its edit and delete, the form's refusals. */
public class AddressTest extends CartOrderTestSupport {

    /**
     * Sets four fields of the form; the city is fixed, so tests vary only the receiver, mobile and
     * address.
     */
    static void fill(EditAddressActivity form, String receive, String mobile, String address) {
        ((EditText) form.findViewById(R.id.etReceive)).setText(receive);
        ((EditText) form.findViewById(R.id.etMobile)).setText(mobile);
        ((EditText) form.findViewById(R.id.etCity)).setText("深圳市");
        ((EditText) form.findViewById(R.id.etAddress)).setText(address);
    }

    @Test
    public void anAddressIsEditedThenDeleted() {
        // A one-element array lets the lambda store the result, since locals captured by a lambda
        // must be effectively final.
        Object[] added = {null};
        new EditAddressModel().addNewAddress("张三", "广东省", "深圳市", "南山区", "", "科技园1号", "13800000000", 1, "", "")
                .subscribe(bean -> added[0] = bean);
        waitFor(() -> added[0] != null);
        AddressListActivity list = start(AddressListActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddressListActivity.class));
        // Waiting for exactly one item shows the list loaded the address just added on a server
        // reseeded for this test.
        waitFor(() -> list.getListDataAdapter().getItemCount() == 1);
        list.getRvListView().getChildAt(0).findViewById(R.id.tvEdit).performClick();
        // The edit row starts the form for a result, and the captured intent is what opens the
        // form with that address.
        ShadowActivity.IntentForResult toForm = shadowOf(list).getNextStartedActivityForResult();
        EditAddressActivity form = start(EditAddressActivity.class, toForm.intent);
        assertEquals("科技园1号", ((EditText) form.findViewById(R.id.etAddress)).getText().toString());
        ((EditText) form.findViewById(R.id.etReceive)).setText("李四");
        form.findViewById(R.id.btnSave).performClick();
        waitFor(form::isFinishing);
        // Robolectric does not pass a finished activity's result back on its own, so the form's
        // result code and intent are handed to the list here.
        shadowOf(list).receiveResult(toForm.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        waitFor(() -> list.getRvListView().getChildCount() == 1 && "李四 13800000000".equals(
                ((TextView) list.getRvListView().getChildAt(0).findViewById(R.id.tvName)).getText().toString()));
        list.getRvListView().getChildAt(0).findViewById(R.id.tvDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getListDataAdapter().getItemCount() == 0);
    }

    @Test
    public void anAddressWithoutAReceiverIsRefused() {
        EditAddressActivity form = start(EditAddressActivity.class, new Intent(RuntimeEnvironment.getApplication(), EditAddressActivity.class));
        fill(form, "", "13800000000", "科技园1号");
        form.findViewById(R.id.btnSave).performClick();
        // The refusal is checked right after the click, without waiting, and the form must still
        // be open.
        assertEquals("请输入收货人", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }
}

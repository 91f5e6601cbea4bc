/*
 * Logs in, opens the member pay code screen and checks that it shows an 18-digit code with a
 * barcode image, then that reload fetches a different 18-digit code.
 */
package com.welbelix.mall.member;

import android.app.Activity;
import android.widget.ImageView;

import com.welbelix.mall.R;
import com.welbelix.mall.ui.activity.PayQrCodeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class PayQrCodeTest extends MemberTestBase {

    @Test
    public void showsTheMemberPayCodeAndANewOneOnReload() {
        login("13800000000", "123456");
        Activity home = host();
        PayQrCodeActivity.Companion.launch(home);
        PayQrCodeActivity screen = open(PayQrCodeActivity.class, home);
        assertEquals("会员付款码", screen.getTitleView().getText().toString());
        waitUntil(() -> !text(screen, R.id.tvCode).isEmpty());
        String code = text(screen, R.id.tvCode);
        assertTrue(code.matches("\\d{18}"));
        assertNotNull(((ImageView) screen.findViewById(R.id.ivBarCode)).getDrawable());

        screen.reload();
        // Waits for the text to change, because the new code arrives asynchronously; the
        // assertions after it confirm the format and that the code differs.
        waitUntil(() -> !code.equals(text(screen, R.id.tvCode)));
        assertTrue(text(screen, R.id.tvCode).matches("\\d{18}"));
        assertNotEquals(code, text(screen, R.id.tvCode));
    }
}

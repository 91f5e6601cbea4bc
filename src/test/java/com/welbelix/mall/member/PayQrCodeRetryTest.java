/*
 * Checks that the pay code screen recovers once its backend comes up. Before the class runs, a
 * server is started on a free port only to learn that port, then stopped, and both base URL
 * properties are pointed at it, so the first requests fail. The test waits for the network error
 * toast and the visible retry text, then starts a server on the same port, logs in and taps retry,
 * and expects an 18-digit code.
 */
package com.welbelix.mall.member;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welbelix.mall.R;
import com.welbelix.mall.ui.activity.PayQrCodeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The app starts while its backend is not up yet: the pay code screen shows the error, and its retry reloads. */
public class PayQrCodeRetryTest extends MemberTestBase {
    /**
     * Port learned from the probe server and reused for the late server.
     */
    private static int port;
    private static StubServer late;

    @BeforeClass
    public static void pointAtABackendNotYetUp() {
        // Port 0 lets the system pick a free port.
        StubServer probe = StubServer.start(0);
        port = probe.port();
        probe.stop();
        String url = "http://127.0.0.1:" + port + "/";
        // Both base URL properties point at the port that has just been closed.
        System.setProperty("mall.api.baseUrl", url);
        System.setProperty("mall.other.baseUrl", url);
    }

    @AfterClass
    public static void stopLateServer() {
        // late is set only if the test got as far as starting it.
        if (late != null) late.stop();
    }

    @Test
    public void aNetworkErrorShowsRetryWhichReloadsTheCode() {
        Activity home = host();
        PayQrCodeActivity.Companion.launch(home);
        PayQrCodeActivity screen = open(PayQrCodeActivity.class, home);
        waitUntil(() -> "网络连接异常，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        TextView retry = null;
        ViewGroup status = screen.getMultipleStatusView();
        for (int i = 0; i < status.getChildCount(); i++) {
            View child = status.getChildAt(i);
            // The retry view is the visible TextView child of the status view; if more than one is
            // visible, the last one wins.
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE) retry = (TextView) child;
        }
        assertNotNull(retry);
        assertEquals(screen.getString(R.string.ui_error_retry), retry.getText().toString());

        late = StubServer.start(port);
        login("13800000000", "123456");
        retry.performClick();
        waitUntil(() -> text(screen, R.id.tvCode).matches("\\d{18}"));
    }
}

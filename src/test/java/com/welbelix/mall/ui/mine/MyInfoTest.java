/*
 * Checks the invite poster that a click on the Mine avatar opens when logged in. openPoster logs
 * in, clicks the avatar and starts MyInfo2Activity with the started intent. openShare clicks the
 * invite code and finds the ShareBottomPopup added under the tag "share". The tests then follow
 * the "more" button to the system chooser and the WeChat button to its not-installed toast.
 */
package com.welbelix.mall.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import com.welbelix.mall.R;
import com.welbelix.mall.ui.activity.MyInfo2Activity;
import com.welbelix.mall.ui.fragment.MineFragment;
import com.welbelix.mall.ui.fragment.ShareBottomPopup;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The invite poster, as the Mine tab's avatar opens it, and its share popup. */
public class MyInfoTest extends MineTestSupport {

    @Test
    public void thePosterCarriesTheInviteLinkAndIsSharedThroughTheSystemSheet() {
        MyInfo2Activity info = openPoster();
        // The invite code is the one the Mine header shows for this account.
        assertEquals("https://shop.example/?invite=10001", info.getShareUrl());
        // The QR image is set later than the layout, so the test waits for its drawable.
        waitFor(() -> ((ImageView) info.findViewById(R.id.ivQrCode)).getDrawable() != null);

        ShareBottomPopup popup = openShare(info);
        popup.getView().findViewById(R.id.tvShareMore).performClick();
        idle();
        // The chooser wraps the ACTION_SEND intent in its EXTRA_INTENT extra, and the link must
        // appear in that intent's text.
        Intent chooser = nextStarted(info);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("分享轻奢卡品app下载链接", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://shop.example/?invite=10001"));
        // After sharing, the popup fragment has been removed from the manager.
        assertNull(info.getSupportFragmentManager().findFragmentByTag("share"));
    }

    @Test
    public void wechatSharingSaysWhenWechatIsNotInstalled() {
        MyInfo2Activity info = openPoster();
        ShareBottomPopup popup = openShare(info);
        popup.getView().findViewById(R.id.tvWechatFriend).performClick();
        idle();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        // Nothing was started, because the toast replaces the share.
        assertNull(nextStarted(info));
    }

    private MyInfo2Activity openPoster() {
        login("13800000000", "123456");
        MineFragment mine = startMine();
        mine.getView().findViewById(R.id.ivAvatar).performClick();
        return start(MyInfo2Activity.class, AboutTest.started(mine, MyInfo2Activity.class));
    }

    private static ShareBottomPopup openShare(MyInfo2Activity info) {
        info.findViewById(R.id.tvInviteCode).performClick();
        idle();
        ShareBottomPopup popup = (ShareBottomPopup) info.getSupportFragmentManager().findFragmentByTag("share");
        assertNotNull(popup);
        // The fragment's dialog must be showing, not only added.
        assertTrue(popup.getDialog().isShowing());
        return popup;
    }
}

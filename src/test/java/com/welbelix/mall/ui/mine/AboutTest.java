/*
 * Opens the Mine tab without login, clicks its first item to reach About, and follows each link
 * About offers. Every started intent is read with started from the Mine tab's host activity, and
 * each one is checked to target the expected screen before it is opened or inspected.
 */
package com.welbelix.mall.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.welbelix.mall.R;
import com.welbelix.mall.ui.activity.AboutActivity;
import com.welbelix.mall.ui.activity.PhoneServiceTermsActivity;
import com.welbelix.mall.ui.activity.ProductDescription;
import com.welbelix.mall.ui.fragment.MineFragment;
import com.welbelix.mall.ui.view.WebViewWrapper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** About, as the Mine tab's first item opens it, without login. */
public class AboutTest extends MineTestSupport {

    @Test
    public void aboutShowsTheVersionAndOpensTheProductDescriptionAndTheTexts() {
        MineFragment mine = startMine();
        clickItem(mine, 0);
        AboutActivity about = start(AboutActivity.class, started(mine, AboutActivity.class));
        assertEquals("关于我们", about.getTitleView().getText().toString());
        // The version string is read from the About screen's decor view.
        assertEquals("Version 1.0.2", MineTabTest.text(about.getWindow().getDecorView(), R.id.tv_version));

        about.findViewById(R.id.tv_product).performClick();
        ProductDescription product = start(ProductDescription.class, started(mine, ProductDescription.class));
        assertEquals("产品介绍", product.getTitleView().getText().toString());
        WebView web = ((WebViewWrapper) product.findViewById(R.id.webViewWrapper)).getWebView();
        // The product description loads a text file from the app's assets into its WebView.
        assertEquals("file:///android_asset/product_description.txt", shadowOf(web).getLastLoadedUrl());

        about.findViewById(R.id.tvUserProtocol).performClick();
        // The TAG extra picks which terms text to show: "0" for the user agreement and "2" for the
        // privacy text.
        assertEquals("0", started(mine, PhoneServiceTermsActivity.class).getStringExtra(PhoneServiceTermsActivity.TAG));
        about.findViewById(R.id.tvPrivacyProtocol).performClick();
        assertEquals("2", started(mine, PhoneServiceTermsActivity.class).getStringExtra(PhoneServiceTermsActivity.TAG));

        about.findViewById(R.id.tv_servicePhone).performClick();
        // No QQ app is installed under Robolectric, so the service-phone item only toasts.
        assertEquals("未安装手机qq", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkForUpdatesWithoutABuglyAppIdLeavesAboutOpen() {
        MineFragment mine = startMine();
        clickItem(mine, 0);
        AboutActivity about = start(AboutActivity.class, started(mine, AboutActivity.class));
        // idle lets the update check run to its end, and About is expected to stay open
        // afterwards.
        about.findViewById(R.id.tv_Update).performClick();
        idle();
        assertFalse(about.isFinishing());
    }

    /**
     * Takes the next intent started from the Mine tab's activity and checks that it targets the
     * given screen.
     */
    static Intent started(MineFragment mine, Class<?> activity) {
        Intent intent = nextStarted(mine.getActivity());
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }
}

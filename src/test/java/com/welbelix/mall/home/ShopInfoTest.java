/*
 * Launches ShopInfoActivity for shop 1002 from a host activity, then waits for the loaded profile
 * and checks its name, phone and address.
 */
package com.welbelix.mall.home;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.welbelix.mall.R;
import com.welbelix.mall.ui.activity.ShopInfoActivity;

import org.junit.Test;

/** A shop's profile, as a home shop row opens it, from /platform/open/selectShopDesc. */
public class ShopInfoTest extends HomeTestBase {

    @Test
    public void showsTheShopOfTheRow() {
        Activity host = host();
        ShopInfoActivity.Companion.launchWithShopId(host, "1002");
        ShopInfoActivity info = open(host, ShopInfoActivity.class);
        // Texts are read from the decor view, which covers the whole window.
        View screen = info.getWindow().getDecorView();
        // The name fills in only when the request answers, so the wait for a non-empty name marks
        // the end of loading.
        waitUntil(() -> !text(screen, R.id.tvShopName).isEmpty());
        assertEquals("维贝便利店(福田店)", text(screen, R.id.tvShopName));
        assertEquals("0755-26000002", text(screen, R.id.tvPhone));
        assertEquals("广东省深圳市福田区福华路18号", text(screen, R.id.tvAddress));
    }
}

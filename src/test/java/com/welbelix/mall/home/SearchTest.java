/*
 * Opens SearchActivity the way home does, with a Location and no shop or keyword, and checks its
 * three lists. Typing fills the suggestions, and choosing one runs the search, which fills the
 * shop and goods lists and hides the suggestions. Blank and fruitless keywords are checked through
 * a toast and the empty view.
 */
package com.welbelix.mall.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.welbelix.mall.R;
import com.welbelix.mall.mvp.model.bean.Location;
import com.welbelix.mall.ui.activity.GoodsDetailActivity;
import com.welbelix.mall.ui.activity.SearchActivity;
import com.welbelix.mall.ui.activity.ShopInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Search as home opens it: shops near the given location and goods, by keyword. */
public class SearchTest extends HomeTestBase {

    private SearchActivity openSearch(Activity host) {
        // Shop id and keyword are null, and only the location is given. `open` then builds the
        // screen from the intent this launch started.
        SearchActivity.Companion.launchWithShopId_Keyword_Location(host, null, null, new Location("", "22.543100", "113.953500"));
        return open(host, SearchActivity.class);
    }

    @Test
    public void aKeywordFindsShopsNearestFirstAndGoodsWhichOpenTheShopOrTheGoods() {
        SearchActivity search = openSearch(host());
        ((EditText) search.findViewById(R.id.etKeyword)).setText("矿泉");
        RecyclerView associations = search.findViewById(R.id.rvAssociate);
        assertEquals("矿泉水 550ml", text(row(associations, 0), R.id.tvKeyword));

        // Choosing a suggestion runs the search without a tap on the search button.
        row(associations, 0).performClick();
        RecyclerView shops = search.findViewById(R.id.rvShops);
        RecyclerView goods = search.findViewById(R.id.rvGoods);
        assertEquals("维贝生活超市(科技园店)", text(row(shops, 0), R.id.tvShopName));
        // Shops come nearest first, so the first row carries the smallest distance.
        assertEquals("0m", text(row(shops, 0), R.id.tvDistance));
        assertEquals("维贝便利店(福田店)", text(row(shops, 1), R.id.tvShopName));
        // Waits for the second goods row, so the count below is not read while the list is still
        // filling.
        row(goods, 1);
        assertEquals(2, goods.getAdapter().getItemCount());
        assertEquals("¥2.00", text(row(goods, 0), R.id.tvPrice));
        // After a search the suggestion list is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.rvAssociate).getVisibility());

        row(shops, 0).performClick();
        assertEquals("1001", started(search, ShopInfoActivity.class).getStringExtra(ShopInfoActivity.SHOP_ID));
        row(goods, 0).performClick();
        Intent detail = started(search, GoodsDetailActivity.class);
        assertEquals("G2001", detail.getStringExtra(GoodsDetailActivity.GOODS_ID));
    }

    @Test
    public void anEmptyKeywordIsRefused() {
        SearchActivity search = openSearch(host());
        ((EditText) search.findViewById(R.id.etKeyword)).setText("  ");
        search.findViewById(R.id.tvSearch).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSearchWithNoResultSaysSo() {
        SearchActivity search = openSearch(host());
        ((EditText) search.findViewById(R.id.etKeyword)).setText("榴莲");
        search.findViewById(R.id.tvSearch).performClick();
        // The empty view becomes visible when the search returns nothing; both lists then hold no
        // items.
        waitUntil(() -> search.findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.rvShops)).getAdapter().getItemCount());
        assertTrue(((RecyclerView) search.findViewById(R.id.rvGoods)).getAdapter().getItemCount() == 0);
    }
}

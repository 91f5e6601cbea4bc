/*
 * Drives HomeFragment inside a bare FragmentActivity and checks what its list shows and what its
 * clicks start. `home` adds the fragment and blocks until the first load has filled the adapter,
 * so every test works on a loaded list. Row 0 of the list is the header with the shortcuts and the
 * banner, and rows 1 to 3 are the shops. Each click is checked through `started`, which takes the
 * next intent from the activity's queue, so the checks must follow the order of the clicks. The
 * static token is set in one test and undone after each test, so it does not leak into the next
 * one.
 */
package com.welbelix.mall.home;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.welbelix.baselib.utils.AppBusManager;
import com.welbelix.mall.R;
import com.welbelix.mall.ui.activity.GoodsDetailActivity;
import com.welbelix.mall.ui.activity.MemberCenterActivity1;
import com.welbelix.mall.ui.activity.PayQrCodeActivity;
import com.welbelix.mall.ui.activity.ScanBarPurchaseActivity;
import com.welbelix.mall.ui.activity.ShopInfoActivity;
import com.welbelix.mall.ui.adapter.HomeShopListAdapter;
import com.welbelix.mall.ui.fragment.HomeFragment;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Field;

/** The home tab: shops of home_shop.json with the app's goods, banners, and what its rows and header open. */
public class HomeFragmentTest extends HomeTestBase {

    /**
     * Runs after every test because `theHeaderOpensScanToBuyPayCodeAndMemberCenter` sets a token,
     * and that token would otherwise carry into later tests.
     */
    @After
    public void logout() {
        AppBusManager.Companion.setToken("");
    }

    /** HomeFragment in a plain activity, its first load done. */
    static HomeFragment home(FragmentActivity activity) {
        HomeFragment home = HomeFragment.Companion.newInstance("");
        // `commitNow` attaches the fragment and creates its view before returning, so the wait
        // below can read the adapter at once.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        // Four items means the header row plus three shop rows. The wait also needs the banner
        // list filled, since banners and shops can arrive at different times.
        waitUntil(() -> home.getListDataAdapter().getItemCount() == 4 && !home.getListDataAdapter().getBannerList().isEmpty());
        return home;
    }

    static FragmentActivity activity() {
        return show(FragmentActivity.class, null);
    }

    @Test
    public void showsTheShopsWithTheirGoodsAndTheBannersAndRefreshes() throws Exception {
        FragmentActivity activity = activity();
        HomeFragment home = home(activity);
        RecyclerView list = home.getRvListView();
        // Position 1 is the first shop, because position 0 holds the header.
        View first = row(list, 1);
        assertEquals("维贝生活超市(科技园店) ", text(first, R.id.tvShopName));
        assertEquals("进店", text(first, R.id.tvGoShop));
        // Each shop row holds a nested list of goods images; the first shop is expected to show
        // nine of them.
        assertEquals(9, ((RecyclerView) first.findViewById(R.id.rvImages)).getAdapter().getItemCount());
        // The third shop row shows a different shop-state label in the same view that reads "进店"
        // for the first shop.
        assertEquals("已打烊", text(row(list, 3), R.id.tvGoShop));
        assertEquals(5, home.getListDataAdapter().getBannerList().size());

        // Starts the same reload a pull gesture would, then waits for the fragment's count to
        // reach 2, that is, for the second load.
        pullToRefresh(home);
        waitUntil(() -> home.getCount() == 2);
        // The item count is still 4 after the reload, so the reload replaced the rows instead of
        // appending a second set.
        assertEquals(4, home.getListDataAdapter().getItemCount());
    }

    @Test
    public void theHeaderOpensScanToBuyPayCodeAndMemberCenter() {
        FragmentActivity activity = activity();
        HomeFragment home = home(activity);
        View header = row(home.getRvListView(), 0);
        // Scan-to-buy is clicked while the token is still empty, and it opens its screen without a
        // login.
        header.findViewById(R.id.tvScanBuy).performClick();
        started(activity, ScanBarPurchaseActivity.class);
        // A token is set before pay code and member center, so both are checked in the logged-in
        // state.
        AppBusManager.Companion.setToken("token");
        header.findViewById(R.id.tvPayCode).performClick();
        started(activity, PayQrCodeActivity.class);
        header.findViewById(R.id.tvMembers).performClick();
        started(activity, MemberCenterActivity1.class);
        // The scan icon in the fragment's own view, outside the list header, also opens
        // scan-to-buy.
        home.requireView().findViewById(R.id.ivScanCode).performClick();
        started(activity, ScanBarPurchaseActivity.class);
    }

    @Test
    public void aShopRowOpensItsProfileAndGoodsOpenTheirDetail() {
        FragmentActivity activity = activity();
        HomeFragment home = home(activity);
        // Position 2 is the second shop, whose id 1002 must travel as the `SHOP_ID` extra.
        View shop = row(home.getRvListView(), 2);
        shop.performClick();
        assertEquals("1002", started(activity, ShopInfoActivity.class).getStringExtra(ShopInfoActivity.SHOP_ID));

        // Clicks the second goods image (index 1) of the first shop, which carries goods id G2002.
        row((RecyclerView) row(home.getRvListView(), 1).findViewById(R.id.rvImages), 1).performClick();
        assertEquals("G2002", started(activity, GoodsDetailActivity.class).getStringExtra(GoodsDetailActivity.GOODS_ID));

        // The banner view's first child is cast to the ViewPager that pages the banners.
        ViewPager pages = (ViewPager) ((ViewGroup) row(home.getRvListView(), 0).findViewById(R.id.bBanner)).getChildAt(0);
        // Jumps to page 0 without animation, so the scroll position settles at once.
        pages.setCurrentItem(0, false);
        // Waits until one page sits at the current scroll offset, meaning the pager has laid out
        // the page being shown.
        waitUntil(() -> shownPage(pages) != null);
        firstImage(shownPage(pages)).performClick();
        assertEquals("G2001", started(activity, GoodsDetailActivity.class).getStringExtra(GoodsDetailActivity.GOODS_ID));
    }

    /**
     * The pager can hold neighbouring pages as children as well, so the child index does not tell
     * which page is visible. The visible page is the child whose left edge equals the pager's
     * scroll position. Returns null before the pages are laid out.
     */
    private static View shownPage(ViewPager pages) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getLeft() == pages.getScrollX()) return pages.getChildAt(i);
        }
        return null;
    }

    /**
     * Depth-first, pre-order search that returns the first ImageView under the view, or null if
     * there is none. Used to reach the clickable banner image inside a page.
     */
    private static View firstImage(View view) {
        if (view instanceof android.widget.ImageView) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstImage(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** What a pull on home's refresh layout does. */
    private static void pullToRefresh(HomeFragment home) throws Exception {
        SmartRefreshLayout refresh = home.requireView().findViewById(R.id.smartRefresh);
        // Reads SmartRefreshLayout's private `refreshListener` field by reflection and calls its
        // `onRefresh` directly, which skips the drag gesture. If the library's field name changes,
        // `getDeclaredField` throws NoSuchFieldException and the test fails.
        Field listener = SmartRefreshLayout.class.getDeclaredField("refreshListener");
        listener.setAccessible(true);
        ((OnRefreshListener) listener.get(refresh)).onRefresh((RefreshLayout) refresh);
    }
}

/*
 * Runs MainActivity with its tab bar and checks two things that depend on the home tab: the cart
 * badge and the banner pages. The cart test logs in through LoginModel against the stub server,
 * fills MallBusManager's static cart, and then drives the badge with EventBus events. The token,
 * random key and user are static, so they are reset after each test.
 */
package com.welbelix.mall.home;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welbelix.baselib.utils.AppBusManager;
import com.welbelix.baselib.listener.LogoutSuccessEvent;
import com.welbelix.mall.R;
import com.welbelix.mall.listener.CartChangeEvent;
import com.welbelix.mall.mvp.model.LoginModel;
import com.welbelix.mall.mvp.model.bean.CartGoods;
import com.welbelix.mall.mvp.model.bean.LoginBean;
import com.welbelix.mall.mvp.model.bean.MyInfoBean;
import com.welbelix.mall.ui.MainActivity;
import com.welbelix.mall.utils.MallBusManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** Home as MainActivity's first tab: its banner, and the number of goods in the cart on the cart tab. */
public class HomeTabTest extends HomeTestBase {

    /**
     * Token and user are static, shared by every test in the run, so both are reset here.
     */
    @After
    public void logout() {
        AppBusManager.Companion.setToken("");
        MallBusManager.user = null;
    }

    @Test
    public void theCartTabShowsTheCountOfTheCartUntilALogout() {
        // One-element array used as a holder the lambda can write; the wait below polls it until
        // the asynchronous login answers.
        LoginBean[] login = {null};
        new LoginModel().login("13800000000", "123456", "1").subscribe(bean -> login[0] = bean);
        waitUntil(() -> login[0] != null);
        // The token and random key from the login answer are stored before `myInfo` is called, so
        // that request is made as the logged-in user.
        AppBusManager.Companion.setToken(login[0].getResult().getToken());
        AppBusManager.Companion.setRandomKey(login[0].getResult().getRandomKey());
        AppBusManager.Companion.setHasNeedPerms(true);
        MyInfoBean[] user = {null};
        new LoginModel().myInfo().subscribe(bean -> user[0] = bean);
        waitUntil(() -> user[0] != null);
        MallBusManager.user = user[0].getResult();
        // Clears any cart left by earlier tests, so the badge counts only the goods added here.
        MallBusManager.INSTANCE.getShopCarts().clear();
        // Adds quantity 2 of one goods to shop 1001, which the badge should show as "2".
        MallBusManager.INSTANCE.addCartGoods("1001", "维贝生活超市(科技园店)", new CartGoods("G2001", "矿泉水 550ml", "2001", "2.00", 2, "", "", "", 1, "", false));

        MainActivity main = show(MainActivity.class, null);
        ViewGroup tabs = main.findViewById(R.id.tab_layout);
        // Child 0 of the tab bar is home and child 2 is the cart tab whose badge is read.
        tabs.getChildAt(0).performClick();
        waitUntil(() -> shows(tabs.getChildAt(2), "2"));
        // A second shop's goods with quantity 1 brings the total to 2 + 1 = 3. The badge shows
        // that only after the CartChangeEvent below.
        MallBusManager.INSTANCE.addCartGoods("1002", "维贝便利店(福田店)", new CartGoods("G2102", "方便面 五连包", "2102", "15.80", 1, "", "", "", 1, "", false));
        EventBus.getDefault().post(new CartChangeEvent());
        waitUntil(() -> shows(tabs.getChildAt(2), "3"));
        // After a logout event the badge no longer shows "3".
        EventBus.getDefault().post(new LogoutSuccessEvent());
        waitUntil(() -> !shows(tabs.getChildAt(2), "3"));
    }

    @Test
    public void theBannerShowsItsPagesWhenHomeFirstShows() {
        AppBusManager.Companion.setHasNeedPerms(true);
        MainActivity main = show(MainActivity.class, null);
        ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(0).performClick();
        idle();
        // The home fragment is found by its tag "tab_home", and its shop list is taken from its
        // view.
        RecyclerView shops = main.getSupportFragmentManager().findFragmentByTag("tab_home").getView().findViewById(R.id.rvListView);
        ViewPager[] pages = {null};
        // The pager is looked up again on each poll, because the banner row can be rebound while
        // loading. The wait ends once the pager's adapter holds five pages.
        waitUntil(() -> (pages[0] = (ViewPager) ((ViewGroup) row(shops, 0).findViewById(R.id.bBanner)).getChildAt(0)).getAdapter().getCount() == 5);
        // Having children shows the pages were actually created on the first show, and not only
        // counted by the adapter.
        assertTrue(pages[0].getChildCount() > 0);
    }

    /**
     * Recursively looks for a TextView under the view that shows exactly this text. It returns
     * false for an empty group or a view that is neither kind.
     */
    private static boolean shows(View view, String text) {
        // Only the TextView's own visibility is checked, not its parents', so a visible label
        // inside a hidden group still counts.
        if (view instanceof TextView) return view.getVisibility() == View.VISIBLE && text.equals(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }
}

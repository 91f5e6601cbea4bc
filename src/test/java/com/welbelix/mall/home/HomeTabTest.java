package com.welbelix.mall.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welbelix.baselib.utils.AppBusManager;
import com.welbelix.mall.R;
import com.welbelix.mall.mvp.model.LoginModel;
import com.welbelix.mall.mvp.model.bean.LoginBean;
import com.welbelix.mall.mvp.model.bean.MyInfoBean;
import com.welbelix.mall.ui.MainActivity;
import com.welbelix.mall.utils.MallBusManager;

import org.junit.After;
import org.junit.Test;

/** Home as MainActivity's first tab: the number of goods in the user's cart on the cart tab. */
public class HomeTabTest extends HomeTestBase {

    @After
    public void logout() {
        AppBusManager.Companion.setToken("");
        MallBusManager.user = null;
    }

    @Test
    public void theCartTabShowsTheCountOfTheUsersCart() {
        LoginBean[] login = {null};
        new LoginModel().login("13800000000", "123456", "1").subscribe(bean -> login[0] = bean);
        waitUntil(() -> login[0] != null);
        AppBusManager.Companion.setToken(login[0].getResult().getToken());
        AppBusManager.Companion.setRandomKey(login[0].getResult().getRandomKey());
        AppBusManager.Companion.setHasNeedPerms(true);
        MyInfoBean[] user = {null};
        new LoginModel().MyInfo().subscribe(bean -> user[0] = bean);
        waitUntil(() -> user[0] != null);
        MallBusManager.user = user[0].getResult();

        MainActivity main = show(MainActivity.class, null);
        ViewGroup tabs = main.findViewById(R.id.tab_layout);
        tabs.getChildAt(0).performClick();
        waitUntil(() -> shows(tabs.getChildAt(2), "2"));
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView) return view.getVisibility() == View.VISIBLE && text.equals(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }
}

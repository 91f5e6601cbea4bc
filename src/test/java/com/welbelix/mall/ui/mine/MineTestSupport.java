/*
 * Sets up and tears down the Mine tests. Before each test it clears sticky EventBus events and the
 * cached user and fixes the two boot flags; after each test it destroys every activity it started.
 * login runs LoginModel against the test server and stores the token, key, name and user, as the
 * login screen would. start builds an activity with Robolectric and keeps its controller for
 * teardown. clickItem lays out the menu so a row exists before it is clicked.
 */
package com.welbelix.mall.ui.mine;

import com.welbelix.mall.ServerTestSupport;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welbelix.baselib.utils.AppBusManager;
import com.welbelix.mall.R;
import com.welbelix.mall.mvp.model.LoginModel;
import com.welbelix.mall.mvp.model.bean.LoginBean;
import com.welbelix.mall.mvp.model.bean.MyInfoBean;
import com.welbelix.mall.ui.MainActivity;
import com.welbelix.mall.ui.fragment.MineFragment;
import com.welbelix.mall.utils.MallBusManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;


/** The stubs server for a test class, a clean session, and the Mine tab as MainActivity shows it first. */
public abstract class MineTestSupport extends ServerTestSupport {

    /**
     * Filled by start and emptied by nothing. Each test gets a new instance, so the list holds
     * only that test's activities.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void cleanSession() {
        // Sticky events left by an earlier test would be delivered to the new MainActivity.
        EventBus.getDefault().removeAllStickyEvents();
        MallBusManager.user = null;
        // Both flags are set to fixed values each time, so an earlier test cannot change what
        // MainActivity does at start.
        AppBusManager.Companion.setFirstBoot(false);
        AppBusManager.Companion.setHasNeedPerms(true);
    }

    @After
    public void destroyActivities() {
        for (ActivityController<?> controller : controllers) {
            // setup left each activity resumed, so it is walked back down in order: pause, stop,
            // destroy.
            controller.pause().stop().destroy();
        }
    }

    /** What LoginActivity stores after a login: token, random key, user name and the user. */
    static void login(String account, String password) {
        // One-element arrays let the callbacks store their result, since a lambda can only capture
        // effectively final locals.
        LoginBean[] login = {null};
        new LoginModel().login(account, password, "1").subscribe(bean -> login[0] = bean);
        // Blocks until the callback has run. A failed login leaves getResult to throw below.
        waitFor(() -> login[0] != null);
        AppBusManager.Companion.setToken(login[0].getResult().getToken());
        AppBusManager.Companion.setRandomKey(login[0].getResult().getRandomKey());
        AppBusManager.Companion.setUsername(account);
        MyInfoBean[] info = {null};
        // myInfo is called only after the token, random key and user name are stored, as after a
        // real login.
        new LoginModel().myInfo().subscribe(bean -> info[0] = bean);
        waitFor(() -> info[0] != null);
        MallBusManager.user = info[0].getResult();
    }

    <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        // setup takes the activity through create, start, resume and making it visible.
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    MineFragment startMine() {
        MainActivity main = start(MainActivity.class, new Intent());
        // Null if MainActivity added no fragment under the tag "tab_mine".
        return (MineFragment) main.getSupportFragmentManager().findFragmentByTag("tab_mine");
    }

    /** Clicks the menu row at the index of MineFragment's item list. */
    static void clickItem(MineFragment mine, int index) {
        RecyclerView items = mine.getView().findViewById(R.id.rvMineItems);
        // Under Robolectric the RecyclerView has no size until measured. The width is fixed at 320
        // and the height left unspecified so the rows are bound and
        // findViewHolderForAdapterPosition finds a holder.
        items.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        items.layout(0, 0, 320, items.getMeasuredHeight());
        // An index with no row gives a null holder, and this throws NullPointerException.
        items.findViewHolderForAdapterPosition(index).itemView.performClick();
        idle();
    }

    /** The activity started last from the app, and it clears; null when none was. */
    static Intent nextStarted(Activity activity) {
        // getNextStartedActivity also removes the intent from the shadow's queue, so a second call
        // returns the next one or null.
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }
}

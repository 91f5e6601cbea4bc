/*
 * Base for the card screen tests. Each test gets an EventBus subscriber that records the events
 * the screens post, and a list of the activity controllers it built, which are torn down
 * afterwards. Screens are reached as a person would reach them: log in through the models, build
 * MainActivity, find its Mine fragment, click a row, and build the activity from the intent that
 * click started. Background answers reach the screens through the main looper, so every wait runs
 * that looper in a loop until a condition holds or ten seconds pass. The @Config window size
 * matches the 400 by 900 layout used in row.
 */
package com.welbelix.mall.ui.activity;

import com.welbelix.mall.ServerTestSupport;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welbelix.baselib.utils.AppBusManager;
import com.welbelix.mall.R;
import com.welbelix.mall.listener.BindCardSuccessEvent;
import com.welbelix.mall.listener.OrderPayEvent;
import com.welbelix.mall.listener.RealnameAuthSuccessEvent;
import com.welbelix.mall.listener.UnBindCardSuccessEvent;
import com.welbelix.mall.mvp.model.LoginModel;
import com.welbelix.mall.ui.MainActivity;
import com.welbelix.mall.ui.fragment.MineFragment;
import com.welbelix.mall.utils.MallBusManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stubs server on a free port for the class, the app pointed at it, a logged-in user, and the
 * screens as the Mine tab opens them.
 */
@Config(qualifiers = "w400dp-h900dp")
public abstract class CardsTestBase extends ServerTestSupport {

    /**
     * Subscribed to the default bus for the length of one test; assertions read what it got.
     */
    protected final Events events = new Events();
    /**
     * Built once per test by mine() and reused by fromMine.
     */
    private MineFragment mine;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void registerEvents() {
        EventBus.getDefault().register(events);
    }

    @After
    public void closeScreens() {
        EventBus.getDefault().unregister(events);
        for (ActivityController<?> c : controllers) {
            // Only activities not yet destroyed are taken through pause, stop and destroy.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    /** What the login screen keeps: the token and the user. */
    protected void login(String account) {
        // The token is stored before myInfo is called, so the second call is made with the
        // logged-in token in place; MallBusManager.user holds the result.
        AppBusManager.Companion.setToken(await(new LoginModel().login(account, "123456", "1")).getResult().getToken());
        MallBusManager.user = await(new LoginModel().myInfo()).getResult();
    }

    /** The Mine tab of MainActivity, once its real-name check has answered. */
    protected MineFragment mine() {
        if (mine == null) {
            // Both flags are set before MainActivity is built, so its onCreate reads them already
            // set.
            AppBusManager.Companion.setFirstBoot(false);
            AppBusManager.Companion.setHasNeedPerms(true);
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
            controllers.add(c);
            // The Mine fragment is looked up by the tag "tab_mine" in the support fragment
            // manager.
            mine = (MineFragment) c.setup().get().getSupportFragmentManager().findFragmentByTag("tab_mine");
        }
        // Waits on every call, even with a cached fragment: either the real-name check has
        // produced a result, or the toast for an unverified user has appeared.
        waitUntil(() -> mine.getCheckResult() != null || "未实名认证".equals(toast()));
        // Clears the recorded toasts, so a later toast() or waitToast sees only toasts shown after
        // this point.
        ShadowToast.reset();
        return mine;
    }

    /** The screen Mine's row `item` opens. */
    protected <T extends Activity> T fromMine(int item, Class<T> screen) {
        MineFragment mine = mine();
        row(mine.getView().findViewById(R.id.rvMineItems), item).performClick();
        // The intent is taken from Mine's host activity, because the fragment starts the screen
        // through that activity.
        return show(screen, shadowOf(mine.getActivity()).getNextStartedActivity());
    }

    /** The screen a launcher started from the host (startActivity or startActivityForResult), created and shown. */
    protected <T extends Activity> T open(Activity host, Class<T> screen, Runnable launcher) {
        launcher.run();
        // Robolectric's next started intent covers both startActivity and startActivityForResult.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(screen.getSimpleName() + " not started", intent);
        return show(screen, intent);
    }

    protected <T extends Activity> T show(Class<T> screen, Intent intent) {
        // Fails fast when the click opened a different screen than the test expects.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(screen, intent);
        controllers.add(c);
        return c.setup().get();
    }

    /** A plain activity to start a screen that nothing in the app opens. */
    protected Activity host() {
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class);
        controllers.add(c);
        return c.setup().get();
    }

    protected static <T> T await(Observable<T> observable) {
        AtomicReference<T> value = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        // Both the item and the error are stored from the subscriber's callbacks; a later item
        // overwrites an earlier one.
        observable.subscribe(value::set, error::set);
        // An observable that completes without emitting sets neither, so the wait ends in the
        // ten-second timeout.
        waitUntil(() -> value.get() != null || error.get() != null);
        // The stream's error is rethrown as an AssertionError, so a failed call fails the test at
        // this line.
        if (error.get() != null) throw new AssertionError(error.get());
        return value.get();
    }

    /** Runs the main looper until the condition holds (the app's calls answer on background threads). */
    protected static void waitUntil(Callable<Boolean> condition) {
        // 10_000_000_000 ns is ten seconds from the start of the wait.
        long end = System.nanoTime() + 10_000_000_000L;
        try {
            while (true) {
                // Runs the main-thread tasks posted so far, which is how the answers from
                // background threads reach the screens before the condition is checked.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                // fail throws AssertionError, an Error, so it passes the catch below unchanged;
                // only exceptions from the condition or the sleep are wrapped.
                if (System.nanoTime() > end) fail("timed out");
                // The 10 ms sleep gives background threads time to answer between passes.
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the calls a screen started answer (for outcomes that change nothing visible). */
    protected static void settle() {
        // Keeps the looper running for 500 ms with no condition but the clock, because there is
        // nothing visible to wait for.
        long end = System.nanoTime() + 500_000_000L;
        waitUntil(() -> System.nanoTime() > end);
    }

    /** A tap past the screens' one-second double-tap guard. */
    protected static void tap(View view) {
        try {
            // 1010 ms is just over the one second of the guard, so a tap right after an earlier
            // one is still accepted.
            Thread.sleep(1010);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Runs the main-thread tasks that came due during the sleep before the click.
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        // Returns null when no toast has been shown since the last reset.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with this text. */
    protected static void waitToast(String text) {
        // Only the latest toast is compared, so a matching toast that a newer one replaced is
        // missed and the wait times out.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static View row(RecyclerView list, int position) {
        // The list is measured and laid out at 400 by 900, the window in @Config, so the layout
        // manager creates views for the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 900);
        // findViewByPosition returns null for a row that was not laid out, which fails the
        // assertion below.
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("no row " + position, row);
        return row;
    }

    /** The events the screens post. */
    public static class Events {
        public final List<Object> got = new ArrayList<>();

        @Subscribe
        public void onOrderPay(OrderPayEvent e) {
            got.add(e);
        }

        @Subscribe
        public void onRealnameAuth(RealnameAuthSuccessEvent e) {
            got.add(e);
        }

        @Subscribe
        public void onBindCard(BindCardSuccessEvent e) {
            got.add(e);
        }

        @Subscribe
        public void onUnBindCard(UnBindCardSuccessEvent e) {
            got.add(e);
        }

        @SuppressWarnings("unchecked")
        public <E> List<E> of(Class<E> type) {
            List<E> list = new ArrayList<>();
            for (Object o : got) if (type.isInstance(o)) list.add((E) o);
            return list;
        }
    }
}

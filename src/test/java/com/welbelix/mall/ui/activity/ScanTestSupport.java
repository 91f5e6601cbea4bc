/*
 * Shared helpers for the scan tests. Every screen is opened through a Robolectric controller kept
 * in OPENED, and closeAll destroys them in reverse order, drops sticky events and clears the login
 * token. openLaunched starts a plain host activity, runs a companion launch function on it, and
 * opens the intent it started as the real screen. next takes the newest start off both of the
 * shadow's queues so later calls never see a leftover. click and open idle the main looper, so the
 * UI has caught up before anything is checked.
 */
package com.welbelix.mall.ui.activity;

import static com.welbelix.mall.ServerTestSupport.idle;
import static com.welbelix.mall.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welbelix.baselib.utils.AppBusManager;
import com.welbelix.mall.R;
import com.welbelix.mall.mvp.model.LoginModel;
import com.welbelix.mall.mvp.model.bean.LoginBean;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** The screens a test opens (closed again after it) and waiting for the app. */
final class ScanTestSupport {

    /**
     * Shared by all tests in the process, so each test class must call closeAll after every test,
     * or screens pile up.
     */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private ScanTestSupport() {
    }

    static void closeAll() {
        // Destroys in reverse order, so a screen goes before the one that started it.
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            OPENED.get(i).destroy();
        }
        OPENED.clear();
        EventBus.getDefault().removeAllStickyEvents();
        // Clearing the token undoes any login, so the next test starts logged out.
        AppBusManager.Companion.setToken("");
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume, so its views exist when it
        // is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(controller);
        // Lets work the activity posted while starting up run before the test looks at it.
        idle();
        return controller.get();
    }

    /** Opens the screen that the given one has started, checking that it is of the given type. */
    static <T extends Activity> T openNext(Activity from, Class<T> type) {
        ShadowActivity.IntentForResult started = next(from);
        assertNotNull("nothing started", started);
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return open(type, started.intent);
    }

    /** The screen started last, taken off both of Robolectric's lists of started screens. */
    static ShadowActivity.IntentForResult next(Activity from) {
        // Robolectric keeps plain and for-result starts in separate queues. This pops the plain
        // queue too, so a later call never returns the same start again. The returned value is
        // null when nothing was started.
        shadowOf(from).getNextStartedActivity();
        return shadowOf(from).getNextStartedActivityForResult();
    }

    /** Opens the screen that a launcher (a companion launch function) starts from another screen. */
    static <T extends Activity> T openLaunched(Class<T> type, Consumer<Activity> launcher) {
        // A bare Activity is enough as the host, since the launch functions only need something to
        // start the screen from.
        Activity host = open(Activity.class, new Intent());
        launcher.accept(host);
        return openNext(host, type);
    }

    static void login() {
        LoginBean[] login = {null};
        new LoginModel().login("13800000000", "123456", "1").subscribe(bean -> login[0] = bean);
        waitFor(() -> login[0] != null);
        // Stores the returned token the way the app does, so later requests are made as the
        // logged-in user.
        AppBusManager.Companion.setToken(login[0].getResult().getToken());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static int rows(Activity activity, int id) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(id)).getAdapter();
        // A list that has no adapter yet counts as zero rows.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Types a barcode into the typed-barcode screen and waits until the cart has answered it. */
    static void typeBarcode(InputBarcodeActivity input, String barcode, boolean known) {
        ((EditText) input.findViewById(R.id.etBarcode)).setText(barcode);
        click(input, R.id.btnConfirm);
        // An unknown barcode keeps the screen open, so the helper only waits for it to finish when
        // the code is expected to be found.
        if (known) {
            waitFor(input::isFinishing);
        }
    }

    static boolean visible(Activity activity, int id) {
        // Only VISIBLE counts, so both INVISIBLE and GONE give false.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}

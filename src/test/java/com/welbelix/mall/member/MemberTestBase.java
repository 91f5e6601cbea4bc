/*
 * Shared helpers for the membership tests: logging in through LoginModel, waiting on RxJava
 * observables and main-looper work, taking the screen that an activity started, and reading or
 * typing text in views. All waiting goes through waitUntil, which await and row build on, so every
 * asynchronous step moves the Robolectric main looper forward instead of blocking it. The helpers
 * are static and keep no state of their own; login leaves its token in AppBusManager for the steps
 * that follow.
 */
package com.welbelix.mall.member;

import com.welbelix.mall.ServerTestSupport;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welbelix.baselib.utils.AppBusManager;
import com.welbelix.mall.mvp.model.LoginModel;
import com.welbelix.mall.mvp.model.bean.LoginBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import io.reactivex.Observable;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the membership screens against one StubServer on this machine, shared by the test classes. */
public abstract class MemberTestBase extends ServerTestSupport {

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A plain screen to start the membership screens from, as the home page does. */
    protected static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Logs in through the app's LoginModel and keeps the token as the app does. */
    protected static void login(String account, String password) {
        // Clears any earlier session's token before the login request is made.
        AppBusManager.Companion.setToken("");
        LoginBean bean = await(new LoginModel().login(account, password, "1"));
        AppBusManager.Companion.setToken(bean.getResult().getToken());
    }

    protected static <T> T await(Observable<T> observable) {
        // Success and error go to separate holders, so the wait can tell which one came; for a
        // stream that emits more than once, the value returned is the latest one set by then.
        AtomicReference<T> value = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        observable.subscribe(value::set, error::set);
        waitUntil(() -> value.get() != null || error.get() != null);
        // An error fails the test, with the original throwable as its cause.
        if (error.get() != null) throw new AssertionError(error.get());
        return value.get();
    }

    /** Runs the main looper (and its clock) until the condition holds, for up to 20 s. */
    protected static void waitUntil(BooleanSupplier condition) {
        // The 20000 ms deadline is wall-clock time and does not depend on the looper clock moved
        // forward below.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Each round moves the main looper's clock forward 20 ms and runs whatever is due, so
            // delayed posts and results delivered on the main thread make progress; the condition
            // is checked after each round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                // A short real sleep gives background threads, such as network calls, time to
                // finish.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** The screen that the last startActivity from the given context opened, created and shown. */
    protected static <A extends Activity> A open(Class<A> type, Activity from) {
        // Takes the started intent from the activity's shadow; a null result means nothing was
        // started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        // A screen of another class fails the test, naming the component that was started.
        if (!type.getName().equals(intent.getComponent().getClassName())) fail("started " + intent.getComponent());
        // Builds the activity from that intent and runs it through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static View row(RecyclerView rv, int position) {
        // Waits until the RecyclerView has bound a holder at that position, because before that
        // the lookup returns null.
        waitUntil(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The view's background is the card background of a member level (bg_vip_level_N). */
    protected static void assertLevelBackground(View view, int drawable) {
        // Compares only the fill colours; both the expected drawable and the view's background
        // must be GradientDrawable, or the casts throw.
        GradientDrawable expected = (GradientDrawable) ContextCompat.getDrawable(view.getContext(), drawable);
        assertEquals(expected.getColor(), ((GradientDrawable) view.getBackground()).getColor());
    }
}

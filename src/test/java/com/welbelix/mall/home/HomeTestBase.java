/*
 * Shared helpers for Robolectric tests that run screens against the stub server. Activities are
 * built through `show`, which records their controllers in a static list that `closeScreens` tears
 * down after each test. `started` and `open` read the intents a screen started, in order, and
 * `row` waits for RecyclerView rows to be bound. `waitUntil` underlies all of them, because server
 * answers arrive on other threads while the main looper must be advanced by hand.
 */
package com.welbelix.mall.home;

import com.welbelix.mall.ServerTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;


import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/** Home's screens against a StubServer on 127.0.0.1, which the app reaches through mall.api.baseUrl. */
public abstract class HomeTestBase extends ServerTestSupport {

    /** Runs the main looper until the condition holds, for up to 20 s. */
    protected static void waitUntil(BooleanSupplier condition) {
        // 20000 ms of wall time. The condition is tested before any idling, so a condition that
        // already holds returns at once.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            // `fail` throws an AssertionError, which ends the loop and the test.
            if (System.currentTimeMillis() > end) fail("timed out");
            // Runs the main looper's tasks due in the next 20 ms, so posted callbacks and delayed
            // messages are carried out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                // The real 10 ms pause gives background threads, such as network calls, time to
                // post their results to the main looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Static because `show` is static. It holds every activity built in the current test until
     * `closeScreens` clears it.
     */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    /** The activity created and shown; destroyed after the test, which ends its subscriptions. */
    protected static <A extends Activity> A show(Class<A> type, Intent intent) {
        // `setup()` takes the activity through create, start, resume and visible, so its views
        // exist and it is showing when this returns.
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    @After
    public void closeScreens() {
        // Destroys the activities in the order they were built, which ends what they subscribed to
        // before the next test starts.
        for (ActivityController<?> controller : screens) controller.pause().stop().destroy();
        screens.clear();
    }

    protected static Activity host() {
        return show(Activity.class, null);
    }

    /** The intent of the screen the activity started last, which must be of the given class. */
    protected static Intent started(Activity from, Class<?> type) {
        // Takes the next intent from the activity's queue of started activities. A second call
        // returns the one after it, so each started intent can be checked only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        // Compares class names, so a screen of the wrong class fails here, before any extra is
        // read.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the screen the activity started last. */
    protected static <A extends Activity> A open(Activity from, Class<A> type) {
        return show(type, started(from, type));
    }

    protected static View row(RecyclerView rv, int position) {
        // Waits for the adapter to reach the position, then scrolls so the row gets bound, then
        // waits for layout to create its holder. A position that never arrives fails after 20 s.
        waitUntil(() -> rv.getAdapter().getItemCount() > position);
        rv.scrollToPosition(position);
        waitUntil(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View parent, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // parent has no such view.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}

/*
 * Base for UI tests that drive the app from its launcher entry against the stubs server of
 * ServerTestSupport. Every activity built through launch or start is kept in one list, and after
 * each test all of them are paused, stopped and destroyed in that order. Before each test the
 * default EventBus loses its sticky events, because that bus is one object shared by all tests in
 * the process. The static helpers answer a pending permission request, move the main looper's
 * clock forward, and read the visible texts of a view tree.
 */
package com.welbelix.mall.ui;

import com.welbelix.mall.ServerTestSupport;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


/**
 * The stubs server for a test class, and the app started the way the launcher starts it: the
 * manifest's launcher entry, with its permission request answered as a person would.
 */
public abstract class MainTestSupport extends ServerTestSupport {

    /**
     * Every controller built by launch or start, torn down in destroyActivities; it is an instance
     * field, so JUnit's new instance per test starts it empty.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void clearStickyEvents() {
        // A sticky event posted in an earlier test would otherwise be replayed to subscribers that
        // register in this one.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void destroyActivities() {
        for (ActivityController<?> controller : controllers) {
            // Each controller is taken through the lifecycle in order, so the app's pause and stop
            // code runs before destroy.
            controller.pause().stop().destroy();
        }
        idle();
    }

    /** The activity of the manifest's MAIN/LAUNCHER entry, created and shown. */
    @SuppressWarnings("unchecked")
    ActivityController<MainActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Asks the package manager for the launcher intent, the same lookup the home screen makes,
        // so the test follows the manifest rather than naming MainActivity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try {
            // The class is loaded from the intent's component name; the unchecked cast relies on
            // that component being an Activity.
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() runs create, start, post-create, resume and makes the activity visible
            // before it is returned.
            ActivityController<MainActivity> controller = (ActivityController<MainActivity>) Robolectric.buildActivity(launcher, intent).setup();
            controllers.add(controller);
            idle();
            return controller;
        } catch (ClassNotFoundException e) {
            // Wraps the checked exception so that a launcher class that cannot be loaded fails the
            // test.
            throw new AssertionError(e);
        }
    }

    <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    /** Answers the last permission request of the activity (the system's permission screen). */
    static void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Removes the next started intent, the screen the comment above calls the system's
        // permission screen, so later reads of started activities do not return it.
        shadowOf(activity).getNextStartedActivity();
        if (grant) {
            // Only a grant is recorded in the shadow application, so permission checks made
            // afterwards see the permissions as held; a denial leaves them unheld.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // One result per requested permission, all set to the same answer, in the order of the
        // request.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    static void idleFor(long millis) {
        // Moves the main looper's clock forward by millis and runs the tasks that come due;
        // idleFor(1000) runs a task posted with a one-second delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }


    /** The texts a person sees in the view tree, in drawing order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // GONE and INVISIBLE views both stop the walk, so nothing below a hidden parent is
        // collected.
        if (view.getVisibility() != View.VISIBLE) return;
        // TextView subclasses such as Button and EditText are included; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first, parent before children, children in index order: a layout holding a
            // title TextView and then a Button gives [title, button text].
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}

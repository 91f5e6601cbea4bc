/*
 * Runs the app end to end on the desktop. main starts a stub server, points both base URL
 * properties at it and runs the nested Screens class through JUnit so that Robolectric loads the
 * app; it then prints any failure traces and exits with 0 or 1. Screens starts the launcher
 * activity with a GPS fix set, captures the first-start terms popup, grants the requested
 * permissions and taps agree, then opens the first tab and waits for its shop list. At each stop,
 * show prints every visible text and writes a PNG of the window, with any popup drawn over a
 * dimmed background.
 */
package com.welbelix.mall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

import stubs.server.StubServer;

/**
 * The README's start command: starts the stubs server on this machine, then opens the app under
 * Robolectric through the manifest's launcher entry, as a person would use it, printing the texts
 * on screen and writing screenshots to target/. Not a test: it asserts nothing.
 */
public class StartApp {

    public static void main(String[] args) {
        StubServer server = StubServer.start(0);
        String url = "http://127.0.0.1:" + server.port() + "/";
        System.setProperty("mall.api.baseUrl", url);
        System.setProperty("mall.other.baseUrl", url);
        System.out.println("stubs server on " + url);
        // JUnitCore is needed because Robolectric sets up the app only inside its own test runner,
        // not in a plain main.
        Result result = JUnitCore.runClasses(Screens.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        server.stop();
        // System.exit also ends any threads the server or the app left running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Native graphics makes draw produce real pixels for the screenshots, and the qualifiers fix
     * the screen at 360 by 640 dp at xxhdpi, which is 1080 by 1920 pixels.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public static class Screens {

        @Test
        public void start() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("application: " + app.getClass().getName());
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(22.5405);
            here.setLongitude(113.9540);
            here.setTime(System.currentTimeMillis());
            LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            // Only the GPS provider is enabled and given a fix; no location permission is granted
            // here, so location reads succeed only after the permission request is answered below.
            shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

            // The launcher entry is resolved from the manifest at run time, so whichever activity
            // it names is the one started.
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            System.out.println("launcher: " + launcher.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
            // setup runs create, start, resume and visible, so the first frame is laid out before
            // anything is read.
            Activity main = Robolectric.buildActivity(launcherClass, launcher).setup().get();
            // Gives half a second of looper and real time for the first screen and its popup to
            // appear.
            settle(500);
            // The most recent popup is taken to be the terms.
            PopupWindow terms = shadowOf(app).getLatestPopupWindow();
            show(main, terms, "start-0-splash-terms", "splash with the terms (first start)");

            // The permission request made at start is answered as if the user granted all of it:
            // the shadow grant makes later checks pass, and the callback informs the activity.
            ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
            System.out.println("permissions asked: " + Arrays.toString(request.requestedPermissions) + " -> granted");
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            System.out.println("tap: " + ((TextView) terms.getContentView().findViewById(R.id.btnAgree)).getText());
            // The tap goes to the popup's agree button, and the 1.5 s that follow let whatever it
            // triggers settle.
            terms.getContentView().findViewById(R.id.btnAgree).performClick();
            settle(1500);
            show(main, null, "start-1-mine", "the first tab (mine)");

            // Tab 0 is tapped, and its fragment, tagged tab_home, holds the shop list.
            ViewGroup tabs = main.findViewById(R.id.tab_layout);
            System.out.println("tap: " + texts(tabs.getChildAt(0)));
            tabs.getChildAt(0).performClick();
            settle(100);
            RecyclerView shops = ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("tab_home").getView().findViewById(R.id.rvListView);
            long end = System.currentTimeMillis() + 10_000;
            // Polls until the list has two items or 10 s pass; on timeout it carries on, and the
            // screenshot shows whatever has loaded.
            while (shops.getAdapter().getItemCount() < 2 && System.currentTimeMillis() < end) {
                settle(100);
            }
            settle(1500);
            show(main, null, "start-2-home", "home");
        }

        /** Runs the main looper (and its clock) while the app's requests come back. */
        private static void settle(long millis) throws InterruptedException {
            // Each step moves the looper clock on by 50 ms and runs what is due, then sleeps 50 ms
            // so background threads can deliver; 500 ms is ten steps.
            for (long t = 0; t < millis; t += 50) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
        }

        private static void show(Activity activity, PopupWindow popup, String name, String title) throws IOException {
            View decor = activity.getWindow().getDecorView();
            System.out.println();
            System.out.println("== " + title);
            for (String text : texts(decor)) System.out.println("  " + text);
            // The bitmap matches the decor view's laid-out size, so the screenshot covers the
            // whole window.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            decor.draw(canvas);
            // The popup lives in its own window outside the decor view, so it is drawn separately:
            // a black layer at alpha 0x80 of 0xFF dims the screen, then the popup is centred. For
            // example, a 900 px wide popup on a 1080 px screen is shifted 90 px right.
            if (popup != null && popup.isShowing()) {
                View content = popup.getContentView().getRootView();
                System.out.println("  -- popup");
                for (String text : texts(content)) System.out.println("  " + text);
                canvas.drawARGB(0x80, 0, 0, 0);
                canvas.translate((decor.getWidth() - content.getWidth()) / 2f, (decor.getHeight() - content.getHeight()) / 2f);
                content.draw(canvas);
            }
            // The path is relative to the working directory; the target folder must already exist,
            // or FileOutputStream throws.
            File file = new File("target/" + name + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  screenshot: " + file.getPath());
        }

        private static java.util.List<String> texts(View view) {
            java.util.List<String> out = new java.util.ArrayList<>();
            collect(view, out);
            return out;
        }

        private static void collect(View view, java.util.List<String> out) {
            // Hidden or gone views are skipped along with their whole subtree, and line breaks are
            // flattened to spaces so each text prints on one line.
            if (view.getVisibility() != View.VISIBLE) return;
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString().replace('\n', ' '));
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}

/*
 * Starts one stub HTTP server per test class on a free local port, points the app's two base URL
 * properties at it before any test runs, and stops it after the class. Subclasses run under
 * Robolectric with MallApplication. They use idle and waitFor to drain the main looper, where the
 * app's network results arrive, until an expected state appears. locatedAt grants the location
 * permission and sets a GPS fix for code that reads the last known location.
 */
package com.welbelix.mall;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/** The app under Robolectric, with a stubs server on 127.0.0.1 for the test class, which the app's settings point at. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MallApplication.class)
public abstract class ServerTestSupport {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        // Port 0 lets the system choose a free port, which is read back through port().
        server = StubServer.start(0);
        String url = "http://127.0.0.1:" + server.port() + "/";
        // Both the API and other base URLs point at the same stub server.
        System.setProperty("mall.api.baseUrl", url);
        System.setProperty("mall.other.baseUrl", url);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The device is at the given point and the app may read it. */
    public static void locatedAt(double latitude, double longitude) {
        // Without this grant, MallUtils.lastKnownLocation returns null before reading any
        // provider.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager manager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
        manager.setLocationEnabled(true);
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        manager.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (results arrive there), for at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // The looper is drained before each check, so a condition that one pass satisfies
            // returns without sleeping.
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                // The short sleep lets background request threads make progress between passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

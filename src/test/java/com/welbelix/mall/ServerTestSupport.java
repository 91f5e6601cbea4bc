package com.welbelix.mall;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/** The app under Robolectric, with a stubs server on 127.0.0.1 for the test class, which the app's settings point at. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MallApplication.class)
public abstract class ServerTestSupport {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
        String url = "http://127.0.0.1:" + server.port() + "/";
        System.setProperty("mall.api.baseUrl", url);
        System.setProperty("mall.other.baseUrl", url);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (results arrive there), for at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

package com.renrilio.stockinput;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import fcms.StockServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the server stand-in before the app's classes read their server address. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    StockServer server;

    @Before
    public void startServer() throws IOException {
        server = StockServer.start();
        server.down = false;
    }

    /** Runs the main looper, where AsyncTask and Volley deliver their results, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}

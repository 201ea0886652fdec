package com.melsatra.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateUserTokenRequest;

import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import stubs.webapi.WebApiServer;

/** The web API stand-in for a test, logged in as the seed's user; and waiting on the main looper. */
public final class StandIn {
    public static WebApiServer startLoggedIn() throws Exception {
        WebApiServer server = WebApiServer.start(0, Paths.get("../../stubs/seed/webapi.json"));
        NVRestFactory.setBaseUrl(server.url());
        NVRestFactory.getRestClient().createUserToken(new NVRestAPICreateUserTokenRequest("demo", "demo"));
        return server;
    }

    /** Runs action and the main looper until a callback lands in calls; returns that first one. */
    public static String firstCall(List<String> calls, Runnable action) throws InterruptedException {
        calls.clear();
        action.run();
        await(() -> !calls.isEmpty());
        return calls.get(0);
    }

    /**
     * Like firstCall, and data must be as it was when the action's result reaches the main looper:
     * it may change only there, as the callback comes.
     */
    public static String firstCallOnMain(List<String> calls, Runnable action, Supplier<Object> data) throws InterruptedException {
        calls.clear();
        Object before = data.get();
        action.run();
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
        assertEquals(before, data.get());
        await(() -> !calls.isEmpty());
        return calls.get(0);
    }

    /** Runs the main looper until done holds; fails after 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

package com.obtarex.yz;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

/**
 * What the tests share: clean singletons between tests, the main looper, the backend stand-in.
 */
public final class TestSupport {

    private static HttpServer sBackend;

    private TestSupport() {
    }

    /**
     * EventBus keeps the subscribers of earlier tests' screens; RxJava keeps test schedulers.
     */
    public static void reset() throws Exception {
        Field field = EventBus.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        field.set(null, null);
        RxJavaPlugins.reset();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds (io threads work for real meanwhile).
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    public static void startBackend() throws Exception {
        sBackend = BackendServer.start(18866, Paths.get("stubs/backend/data"));
    }

    public static void stopBackend() {
        if (sBackend != null) {
            sBackend.stop(0);
            sBackend = null;
        }
    }
}

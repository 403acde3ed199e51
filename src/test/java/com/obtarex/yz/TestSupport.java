package com.obtarex.yz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowToast;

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

    /**
     * Taps the main screen's bottom menu item with that label.
     */
    public static void tapMenu(Activity main, String label) {
        ViewGroup menu = main.findViewById(R.id.bmv_acm);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (label.contentEquals(((TextView) menu.getChildAt(i)).getText())) {
                menu.getChildAt(i).performClick();
            }
        }
        idle();
    }

    /**
     * The text of the latest toast (utilcode shows toasts with a view of its own).
     */
    public static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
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

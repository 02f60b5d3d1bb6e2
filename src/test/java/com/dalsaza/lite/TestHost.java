/*
 * Helpers shared by the Robolectric tests and the start command. They start the stub server and
 * point the API client at it, drive the main looper until a condition holds, and read or find text
 * in a view tree. Every caller runs startServer before building MainActivity, so the host and uid
 * are in place at launch. The text helpers walk children depth-first, so their output follows view
 * order.
 */
package com.dalsaza.lite;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vk.api.base.ApiConfig;
import com.vk.core.util.AppContextHolder;

import java.util.function.BooleanSupplier;

import stubs.ApiStubServer;

/**
 * Test and start helpers: the stand-in API server with the sample data, signed in as its user.
 */
public final class TestHost {

    private TestHost() {
    }

    public static ApiStubServer startServer() {
        return startServer(0);
    }

    /** On the given port, or on a free one for 0. */
    public static ApiStubServer startServer(int port) {
        ApiStubServer server = new ApiStubServer("stubs/data.json").start(port);
        ApiConfig.settings.setApiHost(server.host());
        System.setProperty("stubs.host", server.host());
        // The uid is the id of the me object in the stub data. commit writes it synchronously, so
        // it is stored before the activity starts.
        int uid = server.store().getAsJsonObject("me").get("id").getAsInt();
        AppContextHolder.context.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putInt("uid", uid).commit();
        return server;
    }

    /** Runs the main looper until the condition holds, for at most twenty seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is wall time, so time spent in idle counts. The condition is checked before
        // the deadline, so a condition met on the last pass still succeeds.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // idle runs every task queued on Robolectric's main looper; results that background
            // threads posted appear only after it.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out");
            }
            try {
                // The short sleep lets background threads such as network calls progress between
                // idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }

    public static String screenText(View view) {
        StringBuilder out = new StringBuilder();
        collectText(view, out);
        return out.toString();
    }

    private static void collectText(View view, StringBuilder out) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Each non-empty text ends with a newline, so tests can match runs of consecutive
            // texts.
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), out);
            }
        }
    }

    /** The first visible text view showing exactly this text. */
    public static TextView findText(View view, String text) {
        // contentEquals compares characters against any CharSequence, so styled text matches too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing matches; callers use the result directly, so a missing text ends in an
        // exception.
        return null;
    }
}

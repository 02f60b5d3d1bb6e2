/*
 * Helpers that the profile tests share to open screens through the app's own builders and to
 * inspect what was launched. Each launch goes onto the application's Robolectric queue of started
 * activities. nextIntent pops one intent from that queue, so nextScreen, profile and
 * nextNavigation each consume exactly one launch. Tests must therefore read once per launch, in
 * order.
 */
package com.vk.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalsaza.lite.TestHost;
import com.vk.core.util.AppContextHolder;
import com.vk.navigation.NavigatorActivity;
import com.vk.profile.ui.BaseProfileFragment;

import org.robolectric.Robolectric;

import java.util.Map;
import java.util.TreeMap;

/**
 * Opens the profile screens as the app does, and reads what they opened.
 */
public final class ProfileScreens {

    private ProfileScreens() {
    }

    public static Intent nextIntent() {
        // getNextStartedActivity removes the intent from the queue, so the next call sees the
        // following launch, or null.
        return shadowOf((Application) AppContextHolder.context).getNextStartedActivity();
    }

    /** Shows the screen that the last Navigator opened, once its text contains {@code text}. */
    public static View nextScreen(String text) {
        Intent intent = nextIntent();
        assertEquals(NavigatorActivity.class.getName(), intent.getComponent().getClassName());
        // The popped intent is replayed into a real NavigatorActivity so that its fragment builds
        // its views.
        Activity activity = Robolectric.buildActivity(NavigatorActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        TestHost.waitFor(() -> TestHost.screenText(root).contains(text));
        return root;
    }

    public static View profile(int uid, String text) {
        new BaseProfileFragment.ProfileFragmentBuilder(uid).go(AppContextHolder.context);
        return nextScreen(text);
    }

    /** The fragment class and arguments of the screen that the last Navigator opened. */
    public static String nextNavigation() {
        Intent intent = nextIntent();
        Bundle args = intent.getBundleExtra(NavigatorActivity.ARGS);
        Map<String, Object> values = new TreeMap<>();
        // A TreeMap sorts the keys, which keeps the text stable to assert on, for example
        // CommunityChatsFragment {group_id=20, source=group_info}.
        for (String key : args.keySet()) {
            values.put(key, args.get(key));
        }
        String name = intent.getStringExtra(NavigatorActivity.FRAGMENT);
        // Keeps only the simple class name after the last dot.
        return name.substring(name.lastIndexOf('.') + 1) + " " + values;
    }

    public static void tap(View root, String text) {
        View view = TestHost.findText(root, text);
        // The text view itself often has no listener, so this climbs to the nearest ancestor that
        // handles clicks, such as a whole row.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}

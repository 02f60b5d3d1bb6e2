/*
 * Drives the app under Robolectric from the launcher into a chat backed by an ApiStubServer, and
 * gives tests handles to the chat's activity, its message list and the server's stored data. open
 * builds MainActivity, scrolls the launcher until the Messages entry is on screen, taps it, and
 * then builds NavigatorActivity from the intent that the tap started. Every controller it builds
 * is kept so that close can destroy them in reverse order before stopping the server. settle
 * advances the main looper in 20 ms steps between checks of a condition, and the other helpers
 * read rows, viewers, started intents and stored JSON items.
 */
package com.vk.ui.photoviewer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaza.lite.MainActivity;
import com.dalsaza.lite.R;
import com.dalsaza.lite.TestHost;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vk.core.util.AppContextHolder;
import com.vk.navigation.NavigatorActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.ApiStubServer;

/**
 * The chat that the launcher's "Messages" entry opens, with the stand-in server's conversation:
 * rows 0 text, 1 photo, 2 document, 3 GIF, 4 video, 5 text, 6 the user's own photo.
 */
public final class ChatScreen {
    public final ApiStubServer server = TestHost.startServer();
    /**
     * Holds the controllers in build order; close reverses the list so the chat activity is
     * destroyed before the launcher.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    public Activity activity;
    public RecyclerView list;

    public ChatScreen open() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(main);
        View root = main.get().getWindow().getDecorView();
        RecyclerView launcher = main.get().findViewById(R.id.super_app_list);
        // The launcher list only binds rows near its scroll position, so each pass scrolls one
        // position further and waits before it looks for the text again.
        for (int i = 0; TestHost.findText(root, "Messages") == null; i++) {
            launcher.scrollToPosition(i);
            TestHost.waitFor(() -> true);
        }
        ((View) TestHost.findText(root, "Messages").getParent()).performClick();
        // The tap only records the started intent, so that intent is taken here and used to build
        // the chat activity by hand.
        ActivityController<NavigatorActivity> chat = Robolectric.buildActivity(NavigatorActivity.class, nextIntent()).setup();
        controllers.add(chat);
        activity = chat.get();
        list = activity.findViewById(R.id.dialogs_list_container);
        // Waits until the last row, position 6, has a holder, because row() uses the holder with
        // no null check.
        settle(() -> TestHost.screenText(list).contains("Mine") && list.findViewHolderForAdapterPosition(6) != null);
        return this;
    }

    /** Lets time pass on the main looper until the condition holds. */
    public static void settle(BooleanSupplier condition) {
        TestHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    public View row(int position) {
        // Throws a NullPointerException for a position that has no laid-out holder.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row and gives the root of the viewer it opens. */
    public View openRow(int position) {
        row(position).performClick();
        // Takes the most recently shown dialog, so the click must have shown the viewer by the
        // time it returns.
        Dialog viewer = ShadowDialog.getLatestDialog();
        return viewer.getWindow().getDecorView();
    }

    public static Intent nextIntent() {
        // getNextStartedActivity removes the intent it returns, so each call gives the next unread
        // one, or null when there is none.
        return shadowOf((Application) AppContextHolder.context).getNextStartedActivity();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The stored item of the store's list, by owner and id; null when there is none. */
    public JsonObject stored(String key, long ownerId, long id) {
        // Holds the server's lock while iterating so the array cannot change mid-loop; callers
        // that change the returned object take the same lock.
        synchronized (server.lock()) {
            for (JsonElement e : server.store().getAsJsonArray(key)) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("owner_id").getAsLong() == ownerId && o.get("id").getAsLong() == id) {
                    return o;
                }
            }
            return null;
        }
    }

    public void close() {
        // Reverses the list in place, so the destroy order is correct only on the first call.
        Collections.reverse(controllers);
        controllers.forEach(ActivityController::destroy);
        server.stop();
    }
}

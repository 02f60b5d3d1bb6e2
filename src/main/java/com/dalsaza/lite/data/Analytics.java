package com.dalsaza.lite.data;

import com.vk.api.stats.StatsTrackEvents;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's analytics: each event goes to the stats server as {"e": name, param: value, ...}.
 */
public final class Analytics {

    private Analytics() {
    }

    public static EventBuilder newEvent(String name) {
        return new EventBuilder(name);
    }

    public static EventBuilder track(String name) {
        return newEvent(name);
    }

    public static EventBuilder event(String name) {
        return newEvent(name);
    }

    /** One event being put together; send() hands it to the stats server. */
    public static final class EventBuilder {
        private final JSONObject json = new JSONObject();

        EventBuilder(String name) {
            addParam("e", name);
        }

        public EventBuilder addParam(String name, Object value) {
            try {
                json.put(name, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        public void send() {
            new StatsTrackEvents(json.toString()).execute();
        }

        public void commit() {
            send();
        }

        /** Counted once by the stats server however often it arrives. */
        public EventBuilder unique() {
            return addParam("unique", 1);
        }

        /** May wait on the stats server to go with later events. */
        public EventBuilder buffered() {
            return addParam("buffered", 1);
        }
    }

    private static android.content.SharedPreferences sent() {
        return com.vk.core.util.AppContextHolder.context.getSharedPreferences("analytics_sent", android.content.Context.MODE_PRIVATE);
    }

    /** Whether an event under this key was marked sent and the mark has not yet run out. */
    public static boolean wasSent(String key) {
        return sent().getLong(key, 0L) > System.currentTimeMillis();
    }

    /** Marks the key sent for the next ttlMs milliseconds. */
    public static void markSent(String key, long ttlMs) {
        sent().edit().putLong(key, System.currentTimeMillis() + ttlMs).apply();
    }
}

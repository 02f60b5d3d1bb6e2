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
    }
}

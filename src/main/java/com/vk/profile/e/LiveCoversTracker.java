/*
 * Static helpers that report live cover activity to analytics: a download failure, a reveal or
 * hide, a start and a stop. Each call builds one event with the cover type and group id and sends
 * it at once. The stop event also carries progress and duration.
 */
package com.vk.profile.e;

import com.dalsaza.lite.data.Analytics;
import com.dalsaza.lite.data.Analytics.EventBuilder;

public final class LiveCoversTracker {

    public static final void trackError(String type, int groupId) {
        EventBuilder event = Analytics.newEvent("downloading_live_cover_failed");
        event.addParam("type", type);
        event.addParam("group_id", Integer.valueOf(groupId));
        event.send();
    }

    public static final void trackReveal(boolean reveal, String type, int groupId) {
        // The reveal flag chooses only the event name, and the same parameters go with either.
        String eventName = reveal ? "reveal_live_cover" : "hide_live_cover";
        EventBuilder event = Analytics.newEvent(eventName);
        event.addParam("type", type);
        event.addParam("group_id", Integer.valueOf(groupId));
        event.send();
    }

    public static final void trackStart(String type, int groupId) {
        EventBuilder event = Analytics.newEvent("play_live_cover");
        event.addParam("type", type);
        event.addParam("group_id", Integer.valueOf(groupId));
        event.send();
    }

    public static final void trackStop(String type, int groupId, int progress, int duration) {
        EventBuilder event = Analytics.newEvent("stop_live_cover");
        event.addParam("type", type);
        event.addParam("progress", Integer.valueOf(progress));
        event.addParam("duration", Integer.valueOf(duration));
        event.addParam("group_id", Integer.valueOf(groupId));
        event.send();
    }
}

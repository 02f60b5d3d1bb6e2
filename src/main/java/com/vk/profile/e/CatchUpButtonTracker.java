/*
 * Static helpers that each send one "catch_up_link_action" analytics event. They differ only in
 * the "action" value (impression, click or hide), and each event carries the link's track code.
 */
package com.vk.profile.e;

import com.vk.dto.profile.HeaderCatchUpLink;
import com.dalsaza.lite.data.Analytics;
import com.dalsaza.lite.data.Analytics.EventBuilder;

public final class CatchUpButtonTracker {
    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private CatchUpButtonTracker() {
    }

    public static final void trackImpression(HeaderCatchUpLink headerCatchUpLink) {
        EventBuilder event = Analytics.newEvent("catch_up_link_action");
        event.addParam("action", "impression");
        event.addParam("track_code", headerCatchUpLink.getTrackCode());
        event.send();
    }

    public static final void trackClick(HeaderCatchUpLink headerCatchUpLink) {
        EventBuilder event = Analytics.newEvent("catch_up_link_action");
        event.addParam("action", "click");
        event.addParam("track_code", headerCatchUpLink.getTrackCode());
        event.send();
    }

    public static final void trackHide(HeaderCatchUpLink headerCatchUpLink) {
        EventBuilder event = Analytics.newEvent("catch_up_link_action");
        event.addParam("action", "hide");
        event.addParam("track_code", headerCatchUpLink.getTrackCode());
        event.send();
    }
}

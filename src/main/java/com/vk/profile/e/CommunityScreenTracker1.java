package com.vk.profile.e;

import com.dalsaza.lite.data.Analytics;

/**
 * One "community_screen" analytics event about an element of a community's screen: the group id
 * with the element, and the value and section when set.
 */
public final class CommunityScreenTracker1 {
    private final Analytics.EventBuilder event;

    public CommunityScreenTracker1(int groupId) {
        event = Analytics.newEvent("community_screen").addParam("group_id", groupId);
    }

    public void setElement(String element) {
        event.addParam("element", element);
    }

    public void setValue(String value) {
        event.addParam("value", value);
    }

    public void setSection(String section) {
        event.addParam("section", section);
    }

    public void send() {
        event.send();
    }

    public void setAction(String action) {
        event.addParam("action", action);
    }

    /** The analytics target of a block of the screen, from its counter key ("market" gives MARKET). */
    public static String toTarget(String key) {
        return key.toUpperCase(java.util.Locale.US);
    }
}

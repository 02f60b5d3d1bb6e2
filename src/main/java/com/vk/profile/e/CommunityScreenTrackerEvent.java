package com.vk.profile.e;

import com.dalsaza.lite.data.Analytics;

/**
 * One "community_screen" analytics event about an interaction with an element of a block of a
 * community's screen: the block (target), the kind of interaction, and the element's id.
 */
public final class CommunityScreenTrackerEvent {
    private final Analytics.EventBuilder event;

    public CommunityScreenTrackerEvent(int groupId) {
        event = Analytics.newEvent("community_screen").addParam("group_id", groupId);
    }

    public void setInteractionTarget(String target) {
        event.addParam("interaction_target", target);
    }

    public void setInteractionType(String type) {
        event.addParam("interaction_type", type);
    }

    public void setInteractionElementGroupId(String id) {
        event.addParam("interaction_element_id", id);
    }

    public void send() {
        event.send();
    }
}

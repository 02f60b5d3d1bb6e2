/*
 * Builds and sends analytics events for profile and community screens. Most methods fill one
 * Analytics event and send it at once. Counters, artist, app button and server button events go
 * through CommunityScreenTracker1 instead, and trackOpenGroup posts a JSON payload through a
 * StatsTrackEvents request. The methods treat the sign of groupId differently: some return early
 * unless it is negative and then send its negation, some negate it with no check, and others send
 * it as given, so callers must pass the form each method expects.
 */
package com.vk.profile.e;

import com.vk.api.stats.StatsTrackEvents;
import com.vk.core.extensions.StringExt;
import com.dalsaza.lite.data.Analytics;
import com.dalsaza.lite.data.Analytics.EventBuilder;

import java.util.Set;

import kotlin.collections.SetsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends "open_screen" events for photo screens (instance methods): the "_user" or "_community"
 * suffix of the screen name follows the sign of ownerId. The static methods send the events of a
 * community's screen.
 */
public final class ProfileTracker {
    /**
     * Shared instance through which the photo screen methods are called.
     */
    public static ProfileTracker INSTANCE = new ProfileTracker();
    /**
     * trackCounters reports only these section names, and any other section, such as "wall", sends
     * nothing.
     */
    private static final Set<String> SECTIONS = SetsKt.setOf("stories", "photos", "videos", "audios", "podcasts", "docs", "market", "topics", "articles");

    private ProfileTracker() {
    }

    public final void openPhotoAlbum(int ownerId, String source) {
        // An ownerId of 0 counts as a user. For example, -5 gives "photo_album_community", while
        // owner_id is still sent as -5.
        String screenName = ownerId >= 0 ? "photo_album_user" : "photo_album_community";
        EventBuilder event = Analytics.newEvent("open_screen");
        event.addParam("name", screenName);
        event.addParam("owner_id", Integer.valueOf(ownerId));
        event.addParam("source", source);
        event.send();
    }

    public final void openPhotoCatalog(int ownerId, String source) {
        String screenName = ownerId >= 0 ? "photo_catalog_user" : "photo_catalog_community";
        EventBuilder event = Analytics.newEvent("open_screen");
        event.addParam("name", screenName);
        event.addParam("owner_id", Integer.valueOf(ownerId));
        event.addParam("source", source);
        event.send();
    }

    public final void openPhotoCatalogAlbums(int ownerId, String source) {
        String screenName = ownerId >= 0 ? "photo_catalog_albums_user" : "photo_catalog_albums_community";
        EventBuilder event = Analytics.newEvent("open_screen");
        event.addParam("name", screenName);
        event.addParam("owner_id", Integer.valueOf(ownerId));
        event.addParam("source", source);
        event.send();
    }

    public static final void trackActionButton(String action, int groupId, String source) {
        EventBuilder event = Analytics.newEvent("groups_action_button");
        event.addParam("action", action);
        // Sends the negation with no sign check, so -42 is reported as 42 and 42 as -42.
        event.addParam("group_id", Integer.valueOf(-groupId));
        event.addParam("source", source);
        event.send();
    }

    public static final void trackAddressesShow(int groupId) {
        // group_id is sent exactly as passed, with no sign check or negation, as in the other
        // "groups_addresses" events.
        EventBuilder event = Analytics.newEvent("groups_addresses");
        event.addParam("action", "show");
        event.addParam("group_id", Integer.valueOf(groupId));
        event.send();
    }

    public static final void trackArtist(int groupId) {
        CommunityScreenTracker1 communityScreenTracker = new CommunityScreenTracker1(groupId);
        communityScreenTracker.setElement("artist");
        communityScreenTracker.send();
    }

    public static final void trackAppButton(int groupId, int appId) {
        CommunityScreenTracker1 communityScreenTracker = new CommunityScreenTracker1(groupId);
        communityScreenTracker.setElement("app_button");
        communityScreenTracker.setValue(Integer.toString(appId));
        communityScreenTracker.send();
    }

    public static final void trackBuildRoute(String service, int groupId) {
        EventBuilder event = Analytics.newEvent("groups_addresses");
        event.addParam("action", "build_route");
        event.addParam("service", service);
        event.addParam("group_id", Integer.valueOf(groupId));
        event.send();
    }

    public static final void trackCounters(int groupId, String section) {
        if (SECTIONS.contains(section)) {
            CommunityScreenTracker1 communityScreenTracker = new CommunityScreenTracker1(groupId);
            communityScreenTracker.setElement("counters");
            communityScreenTracker.setSection(section);
            communityScreenTracker.send();
        }
    }

    public static final void trackGeoRequest(boolean allowed) {
        EventBuilder event = Analytics.newEvent("groups_addresses");
        event.addParam("action", "geo_request");
        // The permission result is sent as "allow" or "disallow", and no group id goes with this
        // event.
        event.addParam("permission", allowed ? "allow" : "disallow");
        event.send();
    }

    public static final void trackGroupInfoClick(int groupId) {
        // Only negative ids are tracked, and here the id is sent unchanged, so -42 stays -42.
        if (groupId >= 0) {
            return;
        }
        EventBuilder event = Analytics.newEvent("group_info_click");
        event.addParam("group_id", Integer.valueOf(groupId));
        event.send();
    }

    public static final void trackMarketCta(String type, int ownerId, int marketItemId) {
        EventBuilder event = Analytics.newEvent("market_cta_click");
        event.addParam("type", type);
        event.addParam("owner_id", Integer.valueOf(ownerId));
        event.addParam("market_item_id", Integer.valueOf(marketItemId));
        event.send();
    }

    /**
     * The JSONObject and JSONArray puts declare JSONException. The payload is
     * {"e":"open_group","group_ids":[groupId]}, plus "source" when it is not empty.
     */
    public static final void trackOpenGroup(int groupId, String source) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("e", "open_group");
        JSONArray groupIds = new JSONArray();
        groupIds.put(groupId);
        json.put("group_ids", groupIds);
        // An empty source is left out of the payload rather than sent as an empty value.
        if (StringExt.isNotEmpty(source)) {
            json.put("source", source);
        }
        // The serialized JSON string is handed to the request, which is executed as soon as it is
        // built.
        StatsTrackEvents statsTrackEvents = new StatsTrackEvents(json.toString());
        statsTrackEvents.execute();
    }

    public static final void trackOpenScreen(int groupId, String name, String source) {
        // Non-negative ids send nothing, and a negative id is sent as its positive value, so -42
        // becomes group_id 42.
        if (groupId >= 0) {
            return;
        }
        EventBuilder event = Analytics.newEvent("open_screen");
        event.addParam("name", name);
        event.addParam("group_id", Integer.valueOf(-groupId));
        event.addParam("source", source);
        event.send();
    }

    public static final void trackOpenScreenName(int groupId, String name) {
        // Same sign rule as trackOpenScreen, but the event has no source parameter.
        if (groupId >= 0) {
            return;
        }
        EventBuilder event = Analytics.newEvent("open_screen");
        event.addParam("name", name);
        event.addParam("group_id", Integer.valueOf(-groupId));
        event.send();
    }

    public static final void trackOrderTaxi(int groupId) {
        EventBuilder event = Analytics.newEvent("groups_addresses");
        event.addParam("action", "order_taxi");
        event.addParam("group_id", Integer.valueOf(groupId));
        event.send();
    }

    public static final void trackServerButton(int groupId, String value) {
        // Non-negative ids send nothing, and a negative id is passed to CommunityScreenTracker1
        // unchanged.
        if (groupId >= 0) {
            return;
        }
        CommunityScreenTracker1 communityScreenTracker = new CommunityScreenTracker1(groupId);
        communityScreenTracker.setElement("server_button");
        communityScreenTracker.setValue(value);
        communityScreenTracker.send();
    }

    public static final void trackShowInfo(int groupId, boolean hasTaxi) {
        EventBuilder event = Analytics.newEvent("groups_addresses");
        event.addParam("action", "show_info");
        event.addParam("group_id", Integer.valueOf(groupId));
        // The boolean is sent as the number 1 or 0.
        event.addParam("has_vk_taxi", Integer.valueOf(hasTaxi ? 1 : 0));
        event.send();
    }
}

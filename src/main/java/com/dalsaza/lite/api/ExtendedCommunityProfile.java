/*
 * Builds a community's profile model from one group object of the API. parseCommunity first reads
 * the base group into a user-shaped profile and then fills the detail fields and optional lists.
 * It ends with parseHeader, which fills the header, badge, ban, market, stories and app-button
 * fields. A list stays null when its key is absent, except storiesContainers, which starts empty.
 * Some fields copy others: statusText copies status, aboutText copies description and photo copies
 * the profile's photo, so each is set only after its source has been read.
 */
package com.dalsaza.lite.api;

import com.vk.dto.common.Image;
import com.vk.dto.common.data.VKList;
import com.vk.dto.group.Group;
import com.vk.dto.group.GroupChat;
import com.vk.dto.profile.Address;
import com.vk.dto.stories.model.StoriesContainer;
import com.vk.dto.stories.model.StoryEntry;
import com.vk.dto.stories.model.StoryOwner;
import com.vk.dto.user.UserProfile;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A community with everything its profile shows; profile.uid is the community's id negated.
 */
public class ExtendedCommunityProfile extends ExtendedUserProfile {
    /** "group", "page" or "event". */
    public String type;
    public boolean isAdmin;
    public String statusText;
    public String description;
    public String aboutText;
    /**
     * Read from start_date and finish_date as given; 0 when absent.
     */
    public int eventStart;
    public int eventEnd;
    public Address address;
    public int addressesCount;
    public String addressText;
    /**
     * -9000.0 remains when the answer has no place, or has a place without that coordinate; it
     * lies outside any real latitude or longitude.
     */
    public double latitude = -9000.0;
    public double longitude = -9000.0;
    public String phone;
    public String website;
    public int creationDate;
    public String wikiPage;
    public UserProfile author;
    /**
     * Null without an "events" object; its total is the server's count, not the number of items
     * read.
     */
    public VKList<Group> communityEvents;
    /**
     * Null when the key is absent; a key holding a JSON null gives an empty list, because groups
     * treats a null array as empty.
     */
    public List<Group> artistEvents;
    public List<Artist> artists;
    public List<Contact> contacts;
    public List<Link> links;
    public VKList<GroupChat> chats;
    /**
     * Read from the chats object's "type"; chatType2 comes from its "section_type".
     */
    public int chatType1;
    public int chatType2;
    public int chatsCount;
    public String chatsSource;

    public static class Artist {
        public String name;
        public String domain;
        public Image image;
    }

    /** A contact person: a user of the network, or just a name, with an email and a phone. */
    public static class Contact {
        public UserProfile user;
        public String name;
        public String email;
        public String phone;
    }

    public static class Link {
        public String url;
        public String title;
        public String description;
        public String photoUrl;
    }

    /** Reads a group object of groups.getById with the fields that the profile asks for. */
    public static ExtendedCommunityProfile parseCommunity(JSONObject json) {
        ExtendedCommunityProfile c = new ExtendedCommunityProfile();
        Group group = Group.parse(json);
        c.profile = new UserProfile();
        // Group 42 gets uid -42, which is also the id MainActivity opens a community profile with.
        c.profile.uid = -group.id;
        c.profile.fullName = group.name;
        c.profile.photo = group.photo;
        c.screenName = json.optString("screen_name", null);
        // A missing type reads as "group".
        c.type = json.optString("type", "group");
        c.isAdmin = json.optInt("is_admin") == 1;
        c.status = json.optString("status", null);
        // Copies status, so it has to come after the line above.
        c.statusText = c.status;
        c.description = json.optString("description", null);
        c.aboutText = c.description;
        c.eventStart = json.optInt("start_date");
        c.eventEnd = json.optInt("finish_date");
        JSONObject address = json.optJSONObject("main_address");
        c.address = address != null ? Address.parse(address) : null;
        c.addressesCount = json.optInt("addresses_count");
        JSONObject place = json.optJSONObject("place");
        if (place != null) {
            c.addressText = place.optString("address", null);
            c.latitude = place.optDouble("latitude", -9000.0);
            c.longitude = place.optDouble("longitude", -9000.0);
        }
        c.phone = json.optString("phone", null);
        c.website = json.optString("site", null);
        c.creationDate = json.optInt("created");
        c.wikiPage = json.optString("wiki_page", null);
        JSONObject author = json.optJSONObject("author");
        c.author = author != null ? UserProfile.parse(author) : null;
        JSONObject events = json.optJSONObject("events");
        if (events != null) {
            c.communityEvents = new VKList<>();
            c.communityEvents.addAll(groups(events.optJSONArray("items")));
            c.communityEvents.setTotal(events.optInt("count"));
        }
        c.artistEvents = json.has("artist_events") ? groups(json.optJSONArray("artist_events")) : null;
        JSONArray artists = json.optJSONArray("artists");
        if (artists != null) {
            c.artists = new ArrayList<>();
            for (int i = 0; i < artists.length(); i++) {
                JSONObject a = artists.optJSONObject(i);
                Artist artist = new Artist();
                artist.name = a.optString("name");
                artist.domain = a.optString("domain", null);
                // The image is parsed only when "photo" is present; otherwise it stays null.
                artist.image = a.has("photo") ? Image.Companion.parse(a.optJSONArray("photo")) : null;
                c.artists.add(artist);
            }
        }
        JSONArray contacts = json.optJSONArray("contacts");
        if (contacts != null) {
            c.contacts = new ArrayList<>();
            for (int i = 0; i < contacts.length(); i++) {
                JSONObject o = contacts.optJSONObject(i);
                Contact contact = new Contact();
                // A contact without a "user" object is just the name read from "desc".
                contact.user = o.has("user") ? UserProfile.parse(o.optJSONObject("user")) : null;
                contact.name = o.optString("desc", null);
                contact.email = o.optString("email", null);
                contact.phone = o.optString("phone", null);
                c.contacts.add(contact);
            }
        }
        JSONArray links = json.optJSONArray("links");
        if (links != null) {
            c.links = new ArrayList<>();
            for (int i = 0; i < links.length(); i++) {
                JSONObject o = links.optJSONObject(i);
                Link link = new Link();
                link.url = o.optString("url");
                // The link's title comes from "name" and its description from "desc"; a missing
                // url or title reads as an empty string.
                link.title = o.optString("name");
                link.description = o.optString("desc", null);
                link.photoUrl = o.optString("photo_100", null);
                c.links.add(link);
            }
        }
        JSONObject chats = json.optJSONObject("chats");
        if (chats != null) {
            c.chats = new VKList<>();
            JSONArray items = chats.optJSONArray("items");
            // A chats object without items gives an empty list, but count, type, section_type and
            // source are still read.
            for (int i = 0; items != null && i < items.length(); i++) {
                c.chats.add(GroupChat.parse(items.optJSONObject(i)));
            }
            c.chatsCount = chats.optInt("count");
            c.chatType1 = chats.optInt("type");
            c.chatType2 = chats.optInt("section_type");
            c.chatsSource = chats.optString("source", null);
        }
        // Runs last, because it copies profile.photo into photo and writes to the profile built
        // above.
        c.parseHeader(json);
        return c;
    }

    /**
     * Reads each element of a group array; a null array gives an empty list, never null.
     */
    private static List<Group> groups(JSONArray array) {
        List<Group> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(Group.parse(array.optJSONObject(i)));
        }
        return list;
    }

    // ---- what the header and the shelves show ----

    /** 1 a member (or subscriber), 0 not, -1 when membership does not apply. */
    public int memberStatus;
    public String deactivated;
    /** 0 open, 1 closed, 2 private. */
    public int isClosed;
    /** For a page: "public", "business" or "personal". */
    public String pageKind;
    public Image coverPhoto;
    /** The live cover's items (image URLs), null when the community has none. */
    public List<String> liveCovers;
    public String photo;
    public boolean hasPhoto;
    public boolean hasBadge;
    public List<String> badgeItems;
    public BanInfo banInfo;
    public boolean hasMarket;
    /** The order the market lists its goods in; -1 the default one. */
    public int marketSort = -1;
    /**
     * 0, with a null title and icon, when there is no app_button.
     */
    public int appButtonId;
    public String appButtonTitle;
    public String appButtonIcon;
    /** The community's stories, as the viewer goes through them (none when it has none). */
    public ArrayList<StoriesContainer> storiesContainers = new ArrayList<>();

    /** Why and till when the signed-in user is banned in the community. */
    public static class BanInfo {
        public String message;

        public String getMessage() {
            return message;
        }
    }

    public String getName() {
        return profile.fullName;
    }

    public boolean hasCover() {
        return coverPhoto != null;
    }

    public boolean isBanned() {
        return banInfo != null;
    }

    public boolean isDeactivated() {
        return deactivated != null;
    }

    public List<String> getBadgeItems() {
        return badgeItems;
    }

    public int getAddressCount() {
        return addressesCount;
    }

    public Address getAddress() {
        return address;
    }

    /**
     * Fills the header fields from the same group object that parseCommunity read.
     */
    void parseHeader(JSONObject json) {
        profile.verifyInfo.verified = json.optInt("verified") == 1;
        memberStatus = json.optInt("member_status", -1);
        deactivated = json.optString("deactivated", null);
        isClosed = json.optInt("is_closed");
        // A missing page_kind reads as "public".
        pageKind = json.optString("page_kind", "public");
        subtitle = json.optString("subtitle", null);
        JSONObject cover = json.optJSONObject("cover");
        // A cover that is present but not enabled leaves coverPhoto null, so hasCover is false.
        coverPhoto = cover != null && cover.optInt("enabled") == 1 ? Image.Companion.parse(cover.optJSONArray("images")) : null;
        JSONObject live = json.optJSONObject("live_covers");
        // Live covers that are turned off leave liveCovers null, even when items are present.
        if (live != null && live.optBoolean("is_enabled")) {
            liveCovers = new ArrayList<>();
            JSONArray items = live.optJSONArray("items");
            for (int i = 0; items != null && i < items.length(); i++) liveCovers.add(items.optString(i));
        }
        photo = profile.photo;
        hasPhoto = json.optInt("has_photo") == 1;
        JSONArray badge = json.optJSONArray("badge");
        // An empty badge array still counts as a badge, with an empty item list.
        hasBadge = badge != null;
        if (badge != null) {
            badgeItems = new ArrayList<>();
            for (int i = 0; i < badge.length(); i++) badgeItems.add(badge.optString(i));
        }
        JSONObject ban = json.optJSONObject("ban_info");
        if (ban != null) {
            // Any ban_info object makes isBanned true, even one with no comment.
            banInfo = new BanInfo();
            banInfo.message = ban.optString("comment", null);
        }
        // The market is on only when market.enabled is 1; the sort is read even for a disabled
        // market, and is -1 when the market or its sort is missing.
        hasMarket = json.optJSONObject("market") != null && json.optJSONObject("market").optInt("enabled") == 1;
        marketSort = json.optJSONObject("market") != null ? json.optJSONObject("market").optInt("sort", -1) : -1;
        JSONArray stories = json.optJSONArray("stories");
        // All stories go into one container owned by this community, whose group is parsed again
        // from the same JSON; an empty array adds no container.
        if (stories != null && stories.length() > 0) {
            ArrayList<StoryEntry> entries = new ArrayList<>();
            for (int i = 0; i < stories.length(); i++) entries.add(StoryEntry.parse(stories.optJSONObject(i)));
            // Each call appends, so running parseHeader twice on the same object adds a second
            // container.
            storiesContainers.add(new StoriesContainer(new StoryOwner(null, Group.parse(json)), entries));
        }
        JSONObject app = json.optJSONObject("app_button");
        if (app != null) {
            appButtonId = app.optInt("app_id");
            // A missing title reads as an empty string, while a missing icon stays null.
            appButtonTitle = app.optString("title");
            appButtonIcon = app.optString("icon", null);
        }
    }
}

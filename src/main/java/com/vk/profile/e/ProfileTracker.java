package com.vk.profile.e;

import com.dalsaza.lite.data.Analytics;
import com.dalsaza.lite.data.Analytics.EventBuilder;

/**
 * Sends "open_screen" events for photo screens. The "_user" or "_community" suffix of the screen
 * name follows the sign of ownerId.
 */
public final class ProfileTracker {
    public static ProfileTracker INSTANCE = new ProfileTracker();
    private ProfileTracker() {
    }

    public final void openPhotoAlbum(int ownerId, String source) {
        // A ownerId of 0 or above gives the user name and a negative one gives the community name.
        // owner_id is sent with its sign kept.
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
}

package com.vk.dto.photo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A photo of the API, with the address of its largest size.
 */
public class Photo {
    public int id;
    public int ownerId;
    public String url;

    public Photo() {
    }

    /** Reads a photo object of the API (id, owner_id, sizes of {url, width, height}). */
    public static Photo parse(JSONObject json) {
        Photo photo = new Photo();
        photo.id = json.optInt("id");
        photo.ownerId = json.optInt("owner_id");
        JSONArray sizes = json.optJSONArray("sizes");
        int best = -1;
        for (int i = 0; sizes != null && i < sizes.length(); i++) {
            JSONObject size = sizes.optJSONObject(i);
            if (size != null && size.optInt("width") > best) {
                best = size.optInt("width");
                photo.url = size.optString("url", null);
            }
        }
        return photo;
    }

    /** The owner, when known (filled by the screens that have the owners' profiles). */
    public com.vk.dto.user.UserProfile owner;
}

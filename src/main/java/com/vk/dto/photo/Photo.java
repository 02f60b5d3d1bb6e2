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

    public int albumId;
    public int postId;
    public String accessKey;
    public String text;
    public String address;
    /** -9000 marks a photo without coordinates. */
    public double latitude = -9000.0;
    public double longitude = -9000.0;
    public boolean isLiked;
    public int likesCount;
    public int commentsCount;
    public int repostsCount;
    public int tagsCount;
    public java.util.List<PhotoTag> tags;
    public boolean canComment;
    public boolean hasTaggedGoods;
    /** True once the counters, like state and place came (photos.getById, extended). */
    public boolean isInfoLoaded;

    /** Reads the extended fields of a photo object of the API into this photo. */
    public Photo fillInfo(JSONObject json) {
        albumId = json.optInt("album_id");
        postId = json.optInt("post_id");
        accessKey = json.optString("access_key", null);
        text = json.optString("text", null);
        address = json.optString("address", null);
        latitude = json.optDouble("lat", -9000.0);
        longitude = json.optDouble("long", -9000.0);
        JSONObject likes = json.optJSONObject("likes");
        if (likes != null) {
            isLiked = likes.optInt("user_likes") == 1;
            likesCount = likes.optInt("count");
            commentsCount = json.optJSONObject("comments") != null ? json.optJSONObject("comments").optInt("count") : 0;
            repostsCount = json.optJSONObject("reposts") != null ? json.optJSONObject("reposts").optInt("count") : 0;
            tagsCount = json.optJSONObject("tags") != null ? json.optJSONObject("tags").optInt("count") : 0;
            canComment = json.optInt("can_comment") == 1;
            hasTaggedGoods = json.optInt("has_tagged_goods") == 1;
            isInfoLoaded = true;
        }
        return this;
    }
    /** The owner, when known (filled by the screens that have the owners' profiles). */
    public com.vk.dto.user.UserProfile owner;
}

package com.vk.dto.photo;

import org.json.JSONObject;

/** A person marked on a photo (photos.getTags): the user and the name written on the tag. */
public class PhotoTag {
    public final int id;
    public final int userId;
    public final String taggedName;

    public PhotoTag(int id, int userId, String taggedName) {
        this.id = id;
        this.userId = userId;
        this.taggedName = taggedName;
    }

    public static PhotoTag parse(JSONObject json) {
        return new PhotoTag(json.optInt("id"), json.optInt("user_id"), json.optString("tagged_name"));
    }
}

package com.vk.dto.photo;

import org.json.JSONObject;

/**
 * A photo on which the signed-in user was tagged: the tag's id and who placed it.
 */
public class TaggedPhoto extends Photo {
    public int tagID;
    public int tagPlacerID;

    /** Reads an item of photos.getNewTags: a photo with tag_id and placer_id. */
    public static TaggedPhoto parse(JSONObject json) {
        Photo photo = Photo.parse(json);
        TaggedPhoto tagged = new TaggedPhoto();
        tagged.id = photo.id;
        tagged.ownerId = photo.ownerId;
        tagged.url = photo.url;
        tagged.tagID = json.optInt("tag_id");
        tagged.tagPlacerID = json.optInt("placer_id");
        return tagged;
    }
}

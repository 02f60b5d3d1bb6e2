package com.vk.dto.common;

import org.json.JSONObject;

/**
 * A video with its preview image in several sizes.
 */
public class VideoFile {
    public int id;
    public int ownerId;
    public String title;
    public Image image;

    /** Reads a video object of the API (id, owner_id, title, image). */
    public static VideoFile parse(JSONObject json) {
        VideoFile video = new VideoFile();
        video.id = json.optInt("id");
        video.ownerId = json.optInt("owner_id");
        video.title = json.optString("title", null);
        video.image = Image.Companion.parse(json.optJSONArray("image"));
        return video;
    }

    /** The first frames, shown where the video may play its animated preview; empty when none. */
    public Image previewImage = new Image(java.util.Collections.emptyList());
    /** Whether the video is among the signed-in user's videos. */
    public boolean added;
}

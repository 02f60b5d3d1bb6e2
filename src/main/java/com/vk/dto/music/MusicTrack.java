package com.vk.dto.music;

import org.json.JSONObject;

/**
 * An audio track or a podcast episode.
 */
public class MusicTrack {
    public int id;
    public int ownerId;
    public String artist;
    public String title;

    /** Reads an audio object of the API (id, owner_id, artist, title). */
    public static MusicTrack parse(JSONObject json) {
        MusicTrack track = new MusicTrack();
        track.id = json.optInt("id");
        track.ownerId = json.optInt("owner_id");
        track.artist = json.optString("artist", null);
        track.title = json.optString("title", null);
        return track;
    }
}

/*
 * Holds a narrative read from an API object: parse builds it through the constructor, then appends
 * each story of the "stories" array to the internal list. Only seen can change after construction,
 * through setSeen. The story list starts empty, and getStories hands out that same list, so a
 * caller who adds to it changes the narrative.
 */
package com.vk.dto.narratives;

import com.vk.dto.stories.model.StoryEntry;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A narrative: an owner's stories kept together under a title and a cover.
 */
public class Narrative {
    private final int id;
    private final int ownerId;
    private final String title;
    private final String cover;
    private final boolean deleted;
    private boolean seen;
    private final List<StoryEntry> stories = new ArrayList<>();

    public Narrative(int id, int ownerId, String title, String cover, boolean deleted, boolean seen) {
        this.id = id;
        this.ownerId = ownerId;
        this.title = title;
        this.cover = cover;
        this.deleted = deleted;
        this.seen = seen;
    }

    public int getId() {
        return id;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public List<StoryEntry> getStories() {
        return stories;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    /** A deleted narrative is no longer shown. */
    public boolean isAvailable() {
        // A narrative whose is_delete flag is false, or missing, counts as available.
        return !deleted;
    }

    /** Reads a narrative of the API (id, owner_id, title, cover {url}, is_delete, seen, stories). */
    public static Narrative parse(JSONObject json) {
        // A missing cover object leaves the cover URL null.
        JSONObject cover = json.optJSONObject("cover");
        Narrative narrative = new Narrative(json.optInt("id"), json.optInt("owner_id"), json.optString("title", null),
                cover != null ? cover.optString("url", null) : null, json.optBoolean("is_delete"), json.optBoolean("seen"));
        JSONArray stories = json.optJSONArray("stories");
        // The null check in the loop condition makes a missing stories array give an empty list.
        for (int i = 0; stories != null && i < stories.length(); i++) {
            narrative.stories.add(StoryEntry.parse(stories.optJSONObject(i)));
        }
        return narrative;
    }
}

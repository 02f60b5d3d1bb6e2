package com.vk.dto.group;

import org.json.JSONObject;

/**
 * A community as listed by the API.
 */
public class Group {
    public int id;
    public String name;
    public String photo;
    /** Whether the user manages the community (is_admin, when asked for). */
    public boolean isAdmin;

    public Group() {
    }

    /** Reads a group object of the API (id, name, photo_100, is_admin). */
    public static Group parse(JSONObject json) {
        Group group = new Group();
        group.id = json.optInt("id");
        group.name = json.optString("name");
        group.photo = json.optString("photo_100", null);
        group.isAdmin = json.optInt("is_admin") == 1;
        group.startTime = json.optInt("start_date");
        group.endTime = json.optInt("finish_date");
        return group;
    }

    /** Why the community is closed ("deleted", "banned"), or null while it is active. */
    public String deactivated;
    /** An event's start and end, in seconds; 0 when not an event or not set. */
    public int startTime;
    public int endTime;
}

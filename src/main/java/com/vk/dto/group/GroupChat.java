/*
 * Holds one community chat read from an API object by parse, which fills each field through
 * org.json's opt getters. Missing numbers and flags become 0 or false, and missing strings become
 * null.
 */
package com.vk.dto.group;

import org.json.JSONObject;

/**
 * A chat of a community.
 */
public class GroupChat {
    public int id;
    public String title;
    public String photo;
    public String inviteLink;
    public boolean isActivity;
    public int activityCount;
    public long startTime;
    public int membersCount;
    /**
     * updateTime sits behind a getter and a setter, while parse writes it directly.
     */
    private long updateTime;

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /** Reads a community chat of the API (id, title, photo_100, invite_link, is_activity,
     * activity_count, start_time, members_count, update_time). */
    public static GroupChat parse(JSONObject json) {
        GroupChat chat = new GroupChat();
        chat.id = json.optInt("id");
        chat.title = json.optString("title", null);
        chat.photo = json.optString("photo_100", null);
        chat.inviteLink = json.optString("invite_link", null);
        // A value that is neither a JSON boolean nor the string true or false reads as false.
        chat.isActivity = json.optBoolean("is_activity");
        chat.activityCount = json.optInt("activity_count");
        chat.startTime = json.optLong("start_time");
        chat.membersCount = json.optInt("members_count");
        chat.updateTime = json.optLong("update_time");
        return chat;
    }
}

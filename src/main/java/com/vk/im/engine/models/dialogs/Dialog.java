package com.vk.im.engine.models.dialogs;

import com.vk.dto.user.UserProfile;
import com.vk.im.engine.models.Member;
import com.vk.im.engine.models.ProfilesInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A conversation: its peer id (a user's or community's id, or a chat's above 2000000000), its
 * title and photo for a chat, whether the user may write to it, its theme, the time of its last
 * message, and who sent the message request, if any.
 */
public final class Dialog {
    private final int id;
    private final String title;
    private final boolean writable;
    private final String theme;
    private final long lastTime;
    private final String photo;
    private final Member inviter;

    public Dialog(int id, String title, boolean writable, String theme, long lastTime) {
        this(id, title, writable, theme, lastTime, null, null);
    }

    /** The title and photo are a chat's own; the inviter is who sent a message request, if any. */
    public Dialog(int id, String title, String photo, Member inviter) {
        this(id, title, true, null, 0, photo, inviter);
    }

    private Dialog(int id, String title, boolean writable, String theme, long lastTime, String photo, Member inviter) {
        this.id = id;
        this.title = title;
        this.writable = writable;
        this.theme = theme;
        this.lastTime = lastTime;
        this.photo = photo;
        this.inviter = inviter;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPhoto() {
        return photo;
    }

    public Member getInviter() {
        return inviter;
    }

    public boolean isChat() {
        return id > 2000000000;
    }

    public boolean canWrite() {
        return writable;
    }

    public String getTheme() {
        return theme;
    }

    public long getLastTime() {
        return lastTime;
    }

    /** Reads a conversation object of the API. */
    public static Dialog parse(JSONObject json) throws JSONException {
        JSONObject settings = json.optJSONObject("chat_settings");
        JSONObject canWrite = json.optJSONObject("can_write");
        return new Dialog(json.getJSONObject("peer").getInt("id"),
                settings != null ? settings.optString("title") : null,
                canWrite != null && canWrite.optBoolean("allowed"),
                json.optString("style", null),
                json.optLong("last_ts"));
    }

    /** The dialogs of an answer with items of {"conversation": …} and its "profiles". */
    public static List<Dialog> parseList(JSONObject response, ProfilesInfo into) throws JSONException {
        JSONArray profiles = response.optJSONArray("profiles");
        for (int i = 0; profiles != null && i < profiles.length(); i++) {
            into.put(UserProfile.parse(profiles.getJSONObject(i)));
        }
        JSONArray items = response.getJSONArray("items");
        List<Dialog> dialogs = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            dialogs.add(parse(items.getJSONObject(i).getJSONObject("conversation")));
        }
        return dialogs;
    }
}

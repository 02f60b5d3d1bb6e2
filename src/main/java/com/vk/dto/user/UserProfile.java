package com.vk.dto.user;

import org.json.JSONObject;

/**
 * A user (positive uid) or a community (negative uid) as shown in lists and headers.
 */
public class UserProfile {
    public static final UserProfile EMPTY = new UserProfile();

    public int uid;
    public String firstName;
    public String lastName;
    public String fullName;
    public String photo;
    public boolean female;

    public UserProfile() {
    }

    /** Reads a user object of the API (id, first_name, last_name, photo_100, sex). */
    public static UserProfile parse(JSONObject json) {
        UserProfile profile = new UserProfile();
        profile.uid = json.optInt("id");
        profile.firstName = json.optString("first_name");
        profile.lastName = json.optString("last_name");
        profile.fullName = (profile.firstName + " " + profile.lastName).trim();
        profile.photo = json.optString("photo_100", null);
        profile.female = json.optInt("sex") == 1;
        return profile;
    }

    /** A friend of the signed-in user, or for a community, one it is a member of. */
    public boolean isFriend;
    public boolean canWrite;
    /** A line about the profile shown under its name. */
    public String info = "";
    public String trackCode;
    public ObjectType objectType;
    /** What a row shows beside the profile, by name (a mini app under "vkapp"). */
    public final java.util.HashMap<String, Object> extras = new java.util.HashMap<>();

    public boolean isGroup() {
        return uid < 0;
    }

    public boolean canWriteMessage() {
        return canWrite;
    }

    /** What kind of object a profile stands for. */
    public enum ObjectType {
        UNKNOWN("unknown"), USER("user"), GROUP("group"), APP("app");

        public final String type;

        ObjectType(String type) {
            this.type = type;
        }
    }

    public VerifyInfo verifyInfo = new VerifyInfo();
}

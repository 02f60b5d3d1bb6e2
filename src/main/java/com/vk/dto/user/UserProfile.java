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

    public VerifyInfo verifyInfo = new VerifyInfo();
}

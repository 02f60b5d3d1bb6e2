package com.dalsaza.lite.api;

import com.vk.dto.user.UserProfile;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ExtendedUserProfile {
    public String screenName;
    public UserProfile profile;
    public String status;
    public String city;
    public int photosCount;
    public List<Career> career = new ArrayList<>();

    /** A place of work: the company (or the community's name) and the position held there. */
    public static class Career {
        public int groupId;
        public String company;
        public String position;
    }

    /** Reads a user object of users.get (with screen_name, status, city, counters, career). */
    public static ExtendedUserProfile parseUser(JSONObject json) {
        ExtendedUserProfile user = new ExtendedUserProfile();
        user.profile = UserProfile.parse(json);
        user.screenName = json.optString("screen_name", null);
        user.status = json.optString("status", null);
        JSONObject city = json.optJSONObject("city");
        user.city = city != null ? city.optString("title", null) : null;
        JSONObject counters = json.optJSONObject("counters");
        user.photosCount = counters != null ? counters.optInt("photos") : 0;
        user.giftsCount = counters != null ? counters.optInt("gifts") : 0;
        JSONArray career = json.optJSONArray("career");
        for (int i = 0; career != null && i < career.length(); i++) {
            JSONObject c = career.optJSONObject(i);
            Career place = new Career();
            place.groupId = c.optInt("group_id");
            place.company = c.optString("company", null);
            place.position = c.optString("position", null);
            user.career.add(place);
        }
        return user;
    }

    public String subtitle;
    /** The kind of profile the screen shows; it changes how some blocks reload. */
    public int profileType;
    public int giftsCount;
}

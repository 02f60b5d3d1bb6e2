/*
 * Holds a tag's title and the target it opens (a URL plus string parameters), and builds both from
 * a JSON object in parse; Target and ContentType only hold values.
 */
package com.vk.dto.tags;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** A good or link tagged on a piece of content, with the link it leads to. */
public class Tag {
    /** What kind of content carries the tag. */
    public enum ContentType {
        PHOTO
    }

    public static class Target {
        private final String url;
        private final Map<String, String> params;

        public Target(String url, Map<String, String> params) {
            this.url = url;
            this.params = params;
        }

        public String url() {
            return url;
        }

        public Map<String, String> params() {
            return params;
        }
    }

    public final String title;
    private final Target target;

    public Tag(String title, Target target) {
        this.title = title;
        this.target = target;
    }

    public Target target() {
        return target;
    }

    /** Reads {title, target: {url, params: {...}}}. */
    public static Tag parse(JSONObject json) {
        // A missing target object still yields a Target, with an empty URL and no params.
        JSONObject t = json.optJSONObject("target");
        Map<String, String> params = new HashMap<>();
        JSONObject p = t != null ? t.optJSONObject("params") : null;
        // The params keys are walked only when both target and params exist; each value is read
        // with optString, so a number such as 5 is stored as the string "5".
        for (Iterator<String> keys = p != null ? p.keys() : null; keys != null && keys.hasNext(); ) {
            String key = keys.next();
            params.put(key, p.optString(key));
        }
        return new Tag(json.optString("title"), new Target(t != null ? t.optString("url") : "", params));
    }
}

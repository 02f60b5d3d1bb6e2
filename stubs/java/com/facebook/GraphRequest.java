// Stand-in for the Facebook SDK's GraphRequest: the real one speaks HTTPS to Facebook's Graph host
// only, so this one asks the stand-in API server (host in the "stubs.host" system property) for
// GET /graph/me/friends?access_token=… and hands its {"data": [...]} or {"error": {...}} to the
// callback. Only the friends request that the app makes.
package com.facebook;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class GraphRequest {

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONArrayCallback callback;

    private GraphRequest(AccessToken token, GraphJSONArrayCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMyFriendsRequest(AccessToken token, GraphJSONArrayCallback callback) {
        return new GraphRequest(token, callback);
    }

    public GraphResponse executeAndWait() {
        JSONArray data = null;
        FacebookRequestError error;
        try {
            URL url = new URL("http://" + System.getProperty("stubs.host") + "/graph/me/friends?access_token="
                    + URLEncoder.encode(token.getToken(), StandardCharsets.UTF_8));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            String text;
            try (InputStream in = connection.getInputStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            JSONObject answer = new JSONObject(text);
            JSONObject e = answer.optJSONObject("error");
            error = e == null ? null : new FacebookRequestError(e.optString("message"));
            if (error == null) data = answer.getJSONArray("data");
        } catch (Exception e) {
            error = new FacebookRequestError(String.valueOf(e.getMessage()));
        }
        GraphResponse response = new GraphResponse(error);
        callback.onCompleted(data, response);
        return response;
    }
}

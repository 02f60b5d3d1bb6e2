// Stand-in for Twitter Kit's TwitterApiClient (see TwitterSession): makes the app's Retrofit
// service interfaces against the stand-in API server (host in the "stubs.host" system property)
// instead of Twitter's REST host, with JSON read by Gson as Twitter Kit does.
package com.twitter.sdk.android.core;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TwitterApiClient {
    private final Retrofit retrofit;

    public TwitterApiClient(TwitterSession session) {
        retrofit = new Retrofit.Builder()
                .baseUrl("http://" + System.getProperty("stubs.host") + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    protected <T> T getService(Class<T> cls) {
        return retrofit.create(cls);
    }
}

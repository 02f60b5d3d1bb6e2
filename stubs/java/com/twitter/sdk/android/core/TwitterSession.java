// Stand-in for Twitter Kit's TwitterSession (Twitter Kit is not served; sign-in cannot run here):
// the signed-in user's Twitter id and name.
package com.twitter.sdk.android.core;

public class TwitterSession {
    private final long userId;
    private final String userName;

    public TwitterSession(long userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}

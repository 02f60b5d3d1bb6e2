// Stand-in for Twitter Kit's TwitterCore (see TwitterSession): keeps the active session, which a
// test sets through getSessionManager().setActiveSession().
package com.twitter.sdk.android.core;

public final class TwitterCore {
    private static final TwitterCore instance = new TwitterCore();

    private final SessionManager sessions = new SessionManager();

    public static TwitterCore getInstance() {
        return instance;
    }

    public SessionManager getSessionManager() {
        return sessions;
    }

    public static final class SessionManager {
        private TwitterSession active;

        public TwitterSession getActiveSession() {
            return active;
        }

        public void setActiveSession(TwitterSession session) {
            active = session;
        }
    }
}

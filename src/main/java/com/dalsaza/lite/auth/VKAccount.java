package com.dalsaza.lite.auth;

/**
 * The signed-in user.
 */
public final class VKAccount {
    private final int uid;

    VKAccount(int uid) {
        this.uid = uid;
    }

    public int getUid() {
        return uid;
    }
}

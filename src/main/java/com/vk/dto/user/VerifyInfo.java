package com.vk.dto.user;

/** Whether a user or community is verified (shows the verified mark). */
public class VerifyInfo {
    public boolean verified;

    public boolean isVerified() {
        return verified;
    }
}

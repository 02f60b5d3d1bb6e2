package com.vk.im.engine.models.dialogs;

import com.vk.im.engine.models.Member;

/**
 * A conversation: with a user or community (its id), or a chat (ids above 2000000000).
 */
public final class Dialog {
    private final int id;
    private final String title;
    private final String photo;
    private final Member inviter;

    /** The title and photo are a chat's own; the inviter is who sent a message request, if any. */
    public Dialog(int id, String title, String photo, Member inviter) {
        this.id = id;
        this.title = title;
        this.photo = photo;
        this.inviter = inviter;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPhoto() {
        return photo;
    }

    public Member getInviter() {
        return inviter;
    }

    public boolean isChat() {
        return id > 2000000000;
    }
}

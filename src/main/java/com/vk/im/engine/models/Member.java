package com.vk.im.engine.models;

/**
 * A user (positive id) or a community (negative id) taking part in conversations.
 */
public final class Member {
    private final int id;

    public Member(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Member && ((Member) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}

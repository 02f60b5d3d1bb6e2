package com.vk.sharing.target;

/** The order of targets in the share sheet: by title, ignoring case, then by id. */
public final class Targets {

    private Targets() {
    }

    public static int compareTargets(Target a, Target b) {
        int byTitle = String.CASE_INSENSITIVE_ORDER.compare(a.title, b.title);
        return byTitle != 0 ? byTitle : Integer.compare(a.id, b.id);
    }
}

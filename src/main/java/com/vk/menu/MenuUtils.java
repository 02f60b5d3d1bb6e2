package com.vk.menu;

import android.util.SparseIntArray;

/**
 * The badge counts shown on the menu's entries, by menu item id.
 */
public final class MenuUtils {
    private static final SparseIntArray badgeCounts = new SparseIntArray();

    private MenuUtils() {
    }

    public static synchronized int getBadgeCount(int itemId) {
        return badgeCounts.get(itemId);
    }

    public static synchronized void setBadgeCount(int itemId, int count) {
        badgeCounts.put(itemId, count);
    }
}

/*
 * Collection helpers; isEmpty answers true for null and for an empty collection alike.
 */
package com.dalsaza.lite.utils;

import java.util.Collection;

public final class Utils {
    private Utils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}

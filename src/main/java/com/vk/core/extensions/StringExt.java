package com.vk.core.extensions;

public final class StringExt {

    private StringExt() {
    }

    public static int toInt(String s) {
        return Integer.parseInt(s);
    }

    public static boolean isNotEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    /** True for a string with at least one character that is not white space. */
    public static boolean hasText(String s) {
        return s != null && !s.trim().isEmpty();
    }

    /** The number the string holds, or 0 when it holds none. */
    public static int toIntSafe(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

package com.vk.core.util;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Counts under a thousand as they are, then whole thousands ("12K") and millions ("3M").
     */
    public static String formatCount(long count) {
        long size = Math.abs(count);
        if (size < 1000) {
            return String.valueOf(count);
        }
        if (size < 1000000) {
            return count / 1000 + "K";
        }
        return count / 1000000 + "M";
    }

    /** The number with its thousands grouped, for example "12,345". */
    public static String formatNumber(int number) {
        return java.text.NumberFormat.getIntegerInstance().format(number);
    }
}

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
}

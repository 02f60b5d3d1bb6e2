package com.vk.emoji;

/**
 * Emoji in texts. The platform's own emoji font draws them, so texts keep their characters.
 */
public final class Emoji {
    private static final Emoji INSTANCE = new Emoji();

    private Emoji() {
    }

    public static Emoji instance() {
        return INSTANCE;
    }

    public CharSequence replaceEmoji(CharSequence text) {
        return text;
    }
}

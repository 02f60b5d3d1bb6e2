package com.vk.emoji

/**
 * Emoji in texts. The system font draws them here, so the text keeps its characters as they are.
 */
class Emoji private constructor() {
    fun replaceEmoji(text: CharSequence): CharSequence = text

    companion object {
        private val instance = Emoji()

        @JvmStatic
        fun instance(): Emoji = instance
    }
}

package com.vk.mentions

/** A view that can show mention suggestions; shows none unless it overrides this. */
interface MentionSuggestViewer {
    fun suggestMentions(ownerId: Int?, count: Int) {}
}

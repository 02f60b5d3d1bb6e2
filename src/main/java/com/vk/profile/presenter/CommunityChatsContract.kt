package com.vk.profile.presenter

/**
 * What the community chats screen does for its rows.
 */
interface CommunityChatsContract {
    /** Creates a new chat of the community. */
    fun createChat()
}

package com.vk.profile.adapter.items.chats

/**
 * A row of a community's chat list; viewType 1 is a chat.
 */
abstract class ChatBaseItem(val viewType: Int)

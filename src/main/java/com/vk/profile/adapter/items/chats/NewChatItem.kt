package com.vk.profile.adapter.items.chats

/**
 * The row that creates a new chat.
 */
class NewChatItem : ChatBaseItem(0)

/*
 * A chat-list row that holds one group chat, with view type 1.
 */
package com.vk.profile.adapter.items.chats

import com.vk.dto.group.GroupChat

class ChatItem(val chat: GroupChat) : ChatBaseItem(1)

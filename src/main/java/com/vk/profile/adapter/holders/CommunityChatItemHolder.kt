/*
 * Binds a community chat row with its title, a pluralised member count and, when the chat has an
 * update time, that formatted date after a dot. A tap opens the chat's invite link.
 */
package com.vk.profile.adapter.holders

import android.net.Uri
import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.fragments.messages.chat_invite.accept.ChatInviteFragment
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.core.util.TimeUtils
import com.vk.profile.adapter.items.chats.ChatItem

/**
 * A community chat: its title, its member count and its last activity; a tap opens its invitation.
 */
class CommunityChatItemHolder(parent: ViewGroup) : RecyclerHolder<ChatItem>(R.layout.community_chat_item, parent) {
    private val title: TextView = itemView.findViewById(R.id.title)
    private val subtitle: TextView = itemView.findViewById(R.id.subtitle)

    init {
        itemView.setOnClickListener {
            // Reads the item bound at tap time, and a chat without an invite link does nothing.
            item.chat.inviteLink?.let { link -> ChatInviteFragment.launcher.launch(Uri.parse(link), null, null, context, null, true) }
        }
    }

    override fun onBind(i: ChatItem) {
        title.text = i.chat.title
        val members = context.resources.getQuantityString(R.plurals.community_chatmembers, i.chat.membersCount, i.chat.membersCount)
        // An update time of 0 or less shows only the member count.
        subtitle.text = if (i.chat.updateTime > 0) "$members · ${TimeUtils.formatDate(i.chat.updateTime.toInt())}" else members
    }
}

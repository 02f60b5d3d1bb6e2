package com.vk.profile.adapter.holders

import android.view.ViewGroup
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.profile.adapter.items.chats.NewChatItem
import com.vk.profile.presenter.CommunityChatsContract

/**
 * The "create chat" row; a tap asks the screen to create one.
 */
class CommunityChatAddHolder(parent: ViewGroup, contract: CommunityChatsContract) :
    RecyclerHolder<NewChatItem>(R.layout.community_chat_add, parent) {

    init {
        itemView.setOnClickListener { contract.createChat() }
    }
}

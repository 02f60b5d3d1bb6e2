/*
 * Shows a community's chat list, optionally headed by a new-chat entry, and acts as the pagination
 * data provider. Callers feed pages through setChats: a reset clears the list for the first page,
 * and later pages are appended. updateDialog bumps one chat's update time in place. Both edit the
 * shared data set and then notify it.
 */
package com.vk.profile.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.common.data.VKList
import com.vk.dto.group.GroupChat
import com.vk.lists.PaginationHelper
import com.vk.lists.SimpleAdapter
import com.vk.profile.adapter.holders.CommunityChatAddHolder
import com.vk.profile.adapter.holders.CommunityChatItemHolder
import com.vk.profile.adapter.items.chats.ChatBaseItem
import com.vk.profile.adapter.items.chats.ChatItem
import com.vk.profile.adapter.items.chats.NewChatItem
import com.vk.profile.presenter.CommunityChatsContract
import com.dalsaza.lite.ui.holder.RecyclerHolder

class CommunityChatsAdapter(context: Context, private val showNewChatItem: Boolean, private val contract: CommunityChatsContract) : SimpleAdapter<ChatBaseItem, RecyclerView.ViewHolder>(), PaginationHelper.PaginationDataInfoProvider {

    override fun isEndless(): Boolean = false

    override fun getItemViewType(position: Int): Int =
            dataSet.getItem(position).viewType

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerHolder<out ChatBaseItem> =
            when (viewType) {
                // View type 1 gets the chat holder. Every other value falls to the add holder, the
                // only holder that is handed the contract.
                1 -> CommunityChatItemHolder(group)
                else -> CommunityChatAddHolder(group, contract)
            }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? RecyclerHolder<ChatBaseItem>)?.bindItem(dataSet.getItem(position))
    }

    fun setChats(list: VKList<GroupChat>?, reset: Boolean) {
        if (reset) {
            dataSet.clear()
            if (showNewChatItem) {
                dataSet.addItem(NewChatItem())
            }
        }
        // A null or empty page still reaches notifyChanged, so a reset with no chats shows only
        // the optional new-chat entry.
        if (list != null && !list.isEmpty()) {
            for (groupChat in list) dataSet.addItem(ChatItem(groupChat))
        }
        dataSet.notifyChanged()
    }

    fun updateDialog(chatId: Int) {
        dataSet.findItem { it is ChatItem && it.chat.id == chatId }?.let {
            (it as? ChatItem)?.chat?.setUpdateTime(System.currentTimeMillis() / 1000)
            dataSet.notifyItemChanged(dataSet.indexOf(it))
        }
    }

    /**
     * After a reset with showNewChatItem set, the new-chat entry alone keeps this false.
     */
    override fun hasNoItems(): Boolean = dataSet.size() == 0
}

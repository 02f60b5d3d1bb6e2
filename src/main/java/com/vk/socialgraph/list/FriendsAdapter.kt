/*
 * Keeps its rows in list and replaces them as a whole on every change, followed by a full
 * notifyDataSetChanged. Every row, header or person, is one padded TextView whose text
 * onBindViewHolder picks by the item's kind.
 */
package com.vk.socialgraph.list

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.R
import com.vk.core.util.Screen
import com.vk.socialgraph.SocialGraphUtils

/** The found-friends list: a header naming the service, then the people found there. */
class FriendsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var list: List<Item> = emptyList()
        private set

    fun clear() = setItems(emptyList())

    fun setItems(items: List<Item>) {
        // Copied, so later changes to the caller's list do not alter the rows.
        list = ArrayList(items)
        notifyDataSetChanged()
    }

    /**
     * Builds a new list from the old rows and the new ones, so appending also redraws every row.
     */
    fun appendItems(items: List<Item>) = setItems(list + items)

    fun getItemAt(position: Int): Item = list[position]

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context).apply {
            val pad = Screen.dp(12)
            setPadding(pad, pad, pad, pad)
        }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = when (val item = list[position]) {
            is Item.Header -> holder.itemView.context.getString(when (item.serviceType) {
                SocialGraphUtils.ServiceType.FACEBOOK -> R.string.socialgraph_facebook
                SocialGraphUtils.ServiceType.TWITTER -> R.string.socialgraph_twitter
            })
            is Item.Profile -> item.profile.fullName
        }
    }
}

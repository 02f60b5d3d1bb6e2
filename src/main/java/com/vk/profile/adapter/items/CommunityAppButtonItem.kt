/*
 * A list item that shows one community app button with a title and an icon. Its holder fills both
 * views on bind. On click it first sends a tracking event, then opens a link built from the item's
 * appId and groupId.
 */
package com.vk.profile.adapter.items

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.common.links.LinkProcessor
import com.vk.imageloader.view.VKImageView
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.e.ProfileTracker
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder
import me.grishka.appkit.views.UsableRecyclerView

class CommunityAppButtonItem(
        val appId: Int,
        val title: String,
        val groupId: Int
) : BaseInfoItem() {

    /**
     * A fixed type code returned by itemType, so every instance of this item maps to the same kind
     * of holder.
     */
    private val viewType = -22

    /**
     * This is set after construction; a null or empty value makes bind show the default icon
     * instead of loading a URL.
     */
    var photoUrl: String? = null

    override val itemType: Int get() = viewType

    override fun createViewHolder(parent: ViewGroup): RecyclerHolder<out BaseInfoItem> {
        return AppButtonHolder(LayoutInflater.from(parent.context).inflate(R.layout.community_app_button, parent, false))
    }

    private inner class AppButtonHolder(view: View): RecyclerHolder<CommunityAppButtonItem>(view), UsableRecyclerView.Clickable {
        private val titleView: TextView = view.findViewById<TextView>(android.R.id.text1)
        private val photoView: VKImageView = view.findViewById<VKImageView>(R.id.iv_icon)

        init {
            // The background is set once per holder rather than on every bind, because it does not
            // depend on the item.
            photoView.setBackgroundResource(R.drawable.bg_app_button_icon)
        }

        override fun bind(item: CommunityAppButtonItem) {
            titleView.text = item.title
            val photoUrl = item.photoUrl
            if (TextUtils.isEmpty(photoUrl)) {
                // default icon when there is no photo
                photoView.loadResource(R.drawable.ic_app_button_default)
            } else {
                // The !! cannot throw here, since TextUtils.isEmpty returns true for null and that
                // case went to the other branch.
                photoView.load(photoUrl!!)
            }
        }

        override fun onClick() {
            // Both calls read the item from the last bind, and tracking is recorded before the
            // link opens.
            ProfileTracker.trackAppButton(item.groupId, item.appId)
            LinkProcessor.open(context, "https://vk.com/app${item.appId}_${item.groupId}")
        }

    }

}

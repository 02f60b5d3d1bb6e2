/*
 * Shows a community address row whose holder registers itself with the location controller through
 * a weak reference, so the controller can call update when it has an address. update prefers the
 * controller's address over the profile's.
 */
package com.vk.profile.adapter.items

import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.presenter.f.CommunityLocationController
import java.lang.ref.WeakReference

/**
 * The community's address nearest to the user (once the location controller has found it; its
 * main address until then).
 */
class AddressMapInfoItem(private val profile: ExtendedCommunityProfile, private val controller: CommunityLocationController) : BaseInfoItem() {

    override val itemType: Int
        get() = -47

    override fun createViewHolder(viewGroup: ViewGroup) = MapHolder(viewGroup)

    inner class MapHolder(parent: ViewGroup) : RecyclerHolder<AddressMapInfoItem>(R.layout.profile_details_text, parent) {
        private val title: TextView = itemView.findViewById(R.id.title)
        private val text: TextView = itemView.findViewById(R.id.text)

        init {
            // The weak reference lets the holder be collected even while the controller still
            // holds it.
            controller.setMapHolder(WeakReference(this))
        }

        override fun onBind(item: AddressMapInfoItem) {
            update()
        }

        /** Shows the address the controller holds now. */
        fun update() {
            val address = controller.address ?: profile.address
            title.setText(R.string.community_address)
            // Puts the name and the text on separate lines and drops null parts; with no address
            // at all the text is empty.
            text.text = listOfNotNull(address?.name, address?.text).joinToString("\n")
        }
    }
}

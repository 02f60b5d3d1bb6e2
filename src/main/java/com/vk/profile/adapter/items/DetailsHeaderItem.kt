package com.vk.profile.adapter.items

import android.view.ViewGroup
import com.dalsaza.lite.R
import com.vk.profile.adapter.BaseInfoItem

/**
 * The header of a block of a user's details, with a counter and a button for the action.
 */
class DetailsHeaderItem(val title: CharSequence?, val counterText: CharSequence?, val action: Runnable?) : BaseInfoItem() {

    override val itemType: Int
        get() = -44

    override fun getTitle(maxLines: Int): String? = title?.toString()

    override fun createViewHolder(viewGroup: ViewGroup) = DetailsHeaderViewHolder(viewGroup, R.layout.profile_details_header, viewGroup)
}

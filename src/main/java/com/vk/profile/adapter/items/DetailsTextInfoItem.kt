package com.vk.profile.adapter.items

import android.view.ViewGroup
import com.dalsaza.lite.R
import com.vk.profile.adapter.BaseInfoItem

/**
 * A named value in a user's details, such as the city.
 */
class DetailsTextInfoItem(val title: CharSequence?, val text: CharSequence?) : BaseInfoItem() {

    override val itemType: Int
        get() = -45

    override fun getTitle(maxLines: Int): String? = text?.toString()

    override fun createViewHolder(viewGroup: ViewGroup) = DetailsTextViewHolder(viewGroup, R.layout.profile_details_text, viewGroup)
}

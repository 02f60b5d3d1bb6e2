package com.vk.profile.adapter.items

import android.view.ViewGroup
import com.dalsaza.lite.R
import com.vk.profile.adapter.BaseInfoItem

/**
 * A place of work in a user's details: company, position and an optional photo; a tap runs the
 * action.
 */
class DetailsCareerItem(val title: CharSequence?, val text: CharSequence?, val photo: String?, val action: Runnable?) : BaseInfoItem() {

    override val itemType: Int
        get() = -43

    override fun getTitle(maxLines: Int): String? = title?.toString()

    override fun createViewHolder(viewGroup: ViewGroup) = DetailsCareerViewHolder(viewGroup, R.layout.profile_details_career, viewGroup)
}

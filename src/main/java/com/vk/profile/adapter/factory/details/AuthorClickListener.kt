package com.vk.profile.adapter.factory.details

import android.view.View
import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.vk.bridges.usersBridge
import com.vk.dto.user.UserProfile
import com.vk.profile.adapter.items.details.DetailsInfoItem

/**
 * Opens the profile of the author of a community (a personal page's owner) from its details row.
 */
class AuthorClickListener(private val author: UserProfile, private val row: DetailsInfoItem,
                          private val factory: CommunityDetailsItemsFactory,
                          private val community: ExtendedCommunityProfile) : View.OnClickListener {

    override fun onClick(v: View) {
        usersBridge().openProfile(factory.context, author.uid)
    }
}

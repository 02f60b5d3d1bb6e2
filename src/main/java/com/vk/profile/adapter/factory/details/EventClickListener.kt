package com.vk.profile.adapter.factory.details

import android.view.View
import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.vk.bridges.usersBridge
import com.vk.dto.group.Group

/**
 * Opens the profile of an event that a community's artist takes part in.
 */
class EventClickListener(private val event: Group, private val factory: CommunityDetailsItemsFactory,
                         private val community: ExtendedCommunityProfile) : View.OnClickListener {

    override fun onClick(v: View) {
        usersBridge().openProfile(factory.context, -event.id)
    }
}

package com.vk.profile.adapter.factory.details

import android.view.View
import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.vk.common.links.LinkProcessor
import com.vk.profile.e.ProfileTracker

/**
 * Reports the tap on one of an event's artists and opens the artist's page.
 */
class ArtistClickListener(private val artist: ExtendedCommunityProfile.Artist, private val factory: CommunityDetailsItemsFactory,
                          private val community: ExtendedCommunityProfile) : View.OnClickListener {

    override fun onClick(v: View) {
        ProfileTracker.trackArtist(community.profile.uid)
        if (artist.domain != null) LinkProcessor.open(factory.context, "https://vk.com/artist/${artist.domain}")
    }
}

package com.vk.dto.newsfeed.entries

import com.vk.dto.user.UserProfile

/**
 * Recommended people.
 */
class ProfilesRecommendations(title: String?, val profiles: MutableList<UserProfile>, trackData: TrackData) :
    AbstractProfilesRecommendations(title, trackData)

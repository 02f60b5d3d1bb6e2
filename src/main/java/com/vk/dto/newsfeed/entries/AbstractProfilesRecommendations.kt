package com.vk.dto.newsfeed.entries

/**
 * A block of recommendations, with what its analytics carry.
 */
abstract class AbstractProfilesRecommendations(val title: String?, val trackData: TrackData) {

    /** The block's track code, and when and at which list position it was last shown. */
    class TrackData(val trackCode: String?) {
        var time: Int = 0
        var position: Int = 0
    }
}

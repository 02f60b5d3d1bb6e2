/*
 * Turns a loaded list of tracks into a two-line text preview for a profile counter: the first
 * track's artist above the same track's title.
 */
package com.vk.profile.adapter.counters;

import com.vk.dto.common.data.VKList;
import com.vk.dto.music.MusicTrack;

import io.reactivex.functions.Function;

final class FirstTrackTextMapper implements Function<VKList<MusicTrack>, CountersCacheManager.TextData> {
    public static FirstTrackTextMapper INSTANCE;

    static {
        INSTANCE = new FirstTrackTextMapper();
    }

    public final CountersCacheManager.TextData apply(VKList<MusicTrack> tracks) {
        return new CountersCacheManager.TextData(tracks.get(0).artist, tracks.get(0).title);
    }
}

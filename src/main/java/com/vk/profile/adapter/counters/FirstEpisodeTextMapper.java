/*
 * Turns a loaded list of episodes into a one-line text preview for a profile counter: the first
 * episode's title, with no second line.
 */
package com.vk.profile.adapter.counters;

import com.vk.dto.common.data.VKList;
import com.vk.dto.music.MusicTrack;

import io.reactivex.functions.Function;

final class FirstEpisodeTextMapper implements Function<VKList<MusicTrack>, CountersCacheManager.TextData> {
    public static FirstEpisodeTextMapper INSTANCE;

    static {
        INSTANCE = new FirstEpisodeTextMapper();
    }

    public final CountersCacheManager.TextData apply(VKList<MusicTrack> episodes) {
        return new CountersCacheManager.TextData(episodes.get(0).title, null);
    }
}

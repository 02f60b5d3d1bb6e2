package com.vk.profile.adapter.counters;

import com.vk.dto.common.data.VKList;
import com.vk.dto.music.MusicTrack;

import io.reactivex.functions.Function;

final class PodcastCountersLoader$1 implements Function<VKList<MusicTrack>, CountersCacheManager.TextData> {
    public static PodcastCountersLoader$1 INSTANCE;

    static {
        INSTANCE = new PodcastCountersLoader$1();
    }

    public final CountersCacheManager.TextData apply(VKList<MusicTrack> vKList) {
        // Reads only the first episode's title. Anything thrown here reaches subscribers as an
        // error through map.
        return new CountersCacheManager.TextData(((MusicTrack) vKList.get(0)).title, null);
    }
}

package com.vk.profile.adapter.counters;

import com.vk.dto.common.data.VKList;
import com.vk.dto.music.MusicTrack;

import io.reactivex.functions.Function;

final class AudioCountersLoader$1<T, R> implements Function<VKList<MusicTrack>, CountersCacheManager.TextData> {
    public static AudioCountersLoader$1 INSTANCE;

    static {
        INSTANCE = new AudioCountersLoader$1();
    }

    public final CountersCacheManager.TextData apply(VKList<MusicTrack> vKList) {
        // The artist becomes the first text and the title the second, both taken from the first
        // track in the list.
        return new CountersCacheManager.TextData(((MusicTrack) vKList.get(0)).artist, ((MusicTrack) vKList.get(0)).title);
    }
}

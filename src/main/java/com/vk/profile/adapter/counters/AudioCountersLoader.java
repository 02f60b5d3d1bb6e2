package com.vk.profile.adapter.counters;

import com.vk.api.audio.AudioGet;
import com.vk.api.base.ApiRequest;
import com.dalsaza.lite.api.ExtendedUserProfile;

import io.reactivex.Observable;

public final class AudioCountersLoader extends BaseCountersLoader<CountersCacheManager.TextData> {
    @Override
    protected Observable<CountersCacheManager.TextData> loadCounters(ExtendedUserProfile extendedUserProfile) {
        AudioGet audioGet = new AudioGet(extendedUserProfile.profile.uid);
        // One track is enough, because the counter shows only the first track's artist and title.
        audioGet.setCount(1);
        Observable result = audioGet.toObservable().map(AudioCountersLoader$1.INSTANCE);
        return result;
    }
}

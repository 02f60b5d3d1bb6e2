/*
 * Loads the audio counter for a profile by requesting a single track for the profile's uid and
 * mapping the response to text data through FirstTrackTextMapper.
 */
package com.vk.profile.adapter.counters;

import com.vk.api.audio.AudioGet;
import com.dalsaza.lite.api.ExtendedUserProfile;

import io.reactivex.Observable;

public final class AudioCountersLoader extends BaseCountersLoader<CountersCacheManager.TextData> {
    @Override
    protected Observable<CountersCacheManager.TextData> loadCounters(ExtendedUserProfile extendedUserProfile) {
        AudioGet audioGet = new AudioGet(extendedUserProfile.profile.uid);
        audioGet.setCount(1);
        return audioGet.toObservable().map(FirstTrackTextMapper.INSTANCE);
    }
}

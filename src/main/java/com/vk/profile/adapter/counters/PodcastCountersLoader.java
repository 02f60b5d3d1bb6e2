/*
 * Loads the podcast counter for a profile. It requests the episode list for the profile's uid with
 * "recent", 0 and 1, and maps each response to text data through FirstEpisodeTextMapper.
 */
package com.vk.profile.adapter.counters;

import com.dalsaza.lite.api.ExtendedUserProfile;
import com.dalsaza.lite.api.podcasts.PodcastsGetEpoisodeList;

import io.reactivex.Observable;

public final class PodcastCountersLoader extends BaseCountersLoader<CountersCacheManager.TextData> {
    @Override
    protected Observable<CountersCacheManager.TextData> loadCounters(ExtendedUserProfile extendedUserProfile) {
        return new PodcastsGetEpoisodeList(extendedUserProfile.profile.uid, "recent", 0, 1).toObservable().map(FirstEpisodeTextMapper.INSTANCE);
    }
}

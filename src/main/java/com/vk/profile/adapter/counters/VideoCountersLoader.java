/*
 * Loads the video counter as a single image. It builds a VideoRequest with 0, 0 and false, owned
 * by the profile's uid, and FirstVideoImageMapper turns each response into image data.
 */
package com.vk.profile.adapter.counters;

import com.vk.api.video.VideoRequest;
import com.dalsaza.lite.api.ExtendedUserProfile;

import io.reactivex.Observable;

public final class VideoCountersLoader extends BaseCountersLoader<CountersCacheManager.ImageData> {
    @Override
    protected Observable<CountersCacheManager.ImageData> loadCounters(ExtendedUserProfile extendedUserProfile) {
        VideoRequest videoRequest = new VideoRequest(0, 0, false);
        videoRequest.setOwnerId(extendedUserProfile.profile.uid);
        return videoRequest.toObservable().map(FirstVideoImageMapper.INSTANCE);
    }
}

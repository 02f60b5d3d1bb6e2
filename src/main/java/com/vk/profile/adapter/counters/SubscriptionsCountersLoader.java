/*
 * Loads the subscriptions counter as image data. It requests the subscriptions of the profile's
 * uid with 0 and 6, and maps each response through SubscriptionPhotosMapper.
 */
package com.vk.profile.adapter.counters;

import com.vk.api.users.UsersGetSubscriptions;
import com.dalsaza.lite.api.ExtendedUserProfile;

import io.reactivex.Observable;

public final class SubscriptionsCountersLoader extends BaseCountersLoader<CountersCacheManager.ImagesData> {
    @Override
    protected Observable<CountersCacheManager.ImagesData> loadCounters(ExtendedUserProfile extendedUserProfile) {
        return new UsersGetSubscriptions(extendedUserProfile.profile.uid, 0, 6).toObservable().map(SubscriptionPhotosMapper.INSTANCE);
    }
}

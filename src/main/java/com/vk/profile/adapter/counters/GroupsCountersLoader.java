/*
 * Loads the groups counter as image data. It builds a GroupsGetExtended request with 0, 6,
 * "groups" and the photo_50 and photo_100 fields, owned by the profile's uid. GroupPhotosMapper
 * maps each response.
 */
package com.vk.profile.adapter.counters;

import com.vk.api.groups.GroupsGetExtended;
import com.dalsaza.lite.api.ExtendedUserProfile;

import io.reactivex.Observable;

public final class GroupsCountersLoader extends BaseCountersLoader<CountersCacheManager.ImagesData> {
    @Override
    protected Observable<CountersCacheManager.ImagesData> loadCounters(ExtendedUserProfile extendedUserProfile) {
        GroupsGetExtended groupsGetExtended = new GroupsGetExtended(0, 6, "groups", "photo_50,photo_100");
        groupsGetExtended.setOwnerId(extendedUserProfile.profile.uid);
        return groupsGetExtended.toObservable().map(GroupPhotosMapper.INSTANCE);
    }
}

package com.vk.profile.adapter.counters;

import com.vk.dto.common.data.VKList;
import com.vk.dto.user.UserProfile;

import io.reactivex.functions.Function;

import java.util.ArrayList;

final class SubscriptionsCountersLoader$1<T, R> implements Function<VKList<UserProfile>, CountersCacheManager.ImagesData> {
    public static SubscriptionsCountersLoader$1 INSTANCE;

    static {
        INSTANCE = new SubscriptionsCountersLoader$1();
    }

    public final CountersCacheManager.ImagesData apply(VKList<UserProfile> vKList) {
        ArrayList arrayList = new ArrayList();
        // One photo per profile, in list order. An empty list gives an empty ImagesData rather
        // than an error.
        for (UserProfile userProfile : vKList) {
            arrayList.add(userProfile.photo);
        }
        return new CountersCacheManager.ImagesData(arrayList);
    }
}

package com.vk.profile.adapter.counters;

import com.vk.api.base.VkPaginationList;
import com.vk.dto.group.Group;

import io.reactivex.functions.Function;

import java.util.ArrayList;

final class GroupsCountersLoader$1<T, R> implements Function<VkPaginationList<Group>, CountersCacheManager.ImagesData> {
    public static GroupsCountersLoader$1 INSTANCE;

    static {
        INSTANCE = new GroupsCountersLoader$1();
    }

    public final CountersCacheManager.ImagesData apply(VkPaginationList<Group> vkPaginationList) {
        ArrayList toCollection = new ArrayList();
        // One photo per returned group, in list order. No groups gives an empty ImagesData, not an
        // error.
        for (Group group : vkPaginationList.getItems()) {
            toCollection.add(group.photo);
        }
        return new CountersCacheManager.ImagesData(toCollection);
    }
}

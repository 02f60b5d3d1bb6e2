/*
 * Turns a page of groups into a many-picture preview for a profile counter, holding each group's
 * photo in the page's order.
 */
package com.vk.profile.adapter.counters;

import com.vk.api.base.VkPaginationList;
import com.vk.dto.group.Group;

import io.reactivex.functions.Function;

import java.util.ArrayList;

final class GroupPhotosMapper implements Function<VkPaginationList<Group>, CountersCacheManager.ImagesData> {
    public static GroupPhotosMapper INSTANCE;

    static {
        INSTANCE = new GroupPhotosMapper();
    }

    public final CountersCacheManager.ImagesData apply(VkPaginationList<Group> groups) {
        // An empty page gives an empty list, and a group whose photo is null still adds that null,
        // so every group keeps its place.
        ArrayList<String> photos = new ArrayList<>();
        for (Group group : groups.getItems()) {
            photos.add(group.photo);
        }
        return new CountersCacheManager.ImagesData(photos);
    }
}

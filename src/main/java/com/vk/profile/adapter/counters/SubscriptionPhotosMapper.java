/*
 * Turns a list of user profiles into a many-picture preview for a profile counter, holding each
 * profile's photo in list order.
 */
package com.vk.profile.adapter.counters;

import com.vk.dto.common.data.VKList;
import com.vk.dto.user.UserProfile;

import io.reactivex.functions.Function;

import java.util.ArrayList;

final class SubscriptionPhotosMapper implements Function<VKList<UserProfile>, CountersCacheManager.ImagesData> {
    public static SubscriptionPhotosMapper INSTANCE;

    static {
        INSTANCE = new SubscriptionPhotosMapper();
    }

    public final CountersCacheManager.ImagesData apply(VKList<UserProfile> profiles) {
        ArrayList<String> photos = new ArrayList<>();
        // The list is iterated directly, so an empty one gives an empty preview; a null photo is
        // added as it is.
        for (UserProfile userProfile : profiles) {
            photos.add(userProfile.photo);
        }
        return new CountersCacheManager.ImagesData(photos);
    }
}

package com.vk.profile.adapter.counters;

import com.vk.api.base.VkPaginationList;
import com.vk.dto.common.ImageSize;
import com.vk.dto.common.VideoFile;

import io.reactivex.functions.Function;

final class VideoCountersLoader$1<T, R> implements Function<VkPaginationList<VideoFile>, CountersCacheManager.ImageData> {
    public static VideoCountersLoader$1 INSTANCE;

    static {
        INSTANCE = new VideoCountersLoader$1();
    }

    public final CountersCacheManager.ImageData apply(VkPaginationList<VideoFile> vkPaginationList) {
        // Asks for the 130-pixel-wide size. When none comes back, the URL passed on is null while
        // the resource id is still set.
        ImageSize imageSize = ((VideoFile) vkPaginationList.getItems().get(0)).image.findSize(130);
        // 2131231591 is a drawable resource id
        return new CountersCacheManager.ImageData(imageSize != null ? imageSize.getUrl() : null, 2131231591);
    }
}

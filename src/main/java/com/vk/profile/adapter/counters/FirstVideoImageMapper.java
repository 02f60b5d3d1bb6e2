/*
 * Turns a page of videos into a one-picture preview for a profile counter: the first video's image
 * at the size that findSize returns for 130.
 */
package com.vk.profile.adapter.counters;

import com.dalsaza.lite.R;
import com.vk.api.base.VkPaginationList;
import com.vk.dto.common.ImageSize;
import com.vk.dto.common.VideoFile;

import io.reactivex.functions.Function;

final class FirstVideoImageMapper implements Function<VkPaginationList<VideoFile>, CountersCacheManager.ImageData> {
    public static FirstVideoImageMapper INSTANCE;

    static {
        INSTANCE = new FirstVideoImageMapper();
    }

    public final CountersCacheManager.ImageData apply(VkPaginationList<VideoFile> videos) {
        ImageSize imageSize = videos.getItems().get(0).image.findSize(130);
        // When findSize finds no size the address is null, and the video placeholder drawable is
        // what the preview shows.
        return new CountersCacheManager.ImageData(imageSize != null ? imageSize.getUrl() : null, R.drawable.ic_video_placeholder);
    }
}

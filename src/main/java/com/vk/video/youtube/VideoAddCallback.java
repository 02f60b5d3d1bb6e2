/*
 * Callback for a request with no result body. On success it marks the fragment and its video as
 * added, refreshes the fragment's views and shows a toast naming the video. On failure it shows
 * the API error.
 */
package com.vk.video.youtube;

import com.vk.api.base.ThrowableExt;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.core.fragments.FragmentImpl;
import com.vk.core.util.ToastUtils;
import com.dalsaza.lite.R;
import com.dalsaza.lite.api.ResultlessCallback;

class VideoAddCallback extends ResultlessCallback {
    final VideoYoutubeFragment fragment;

    VideoAddCallback(VideoYoutubeFragment videoYoutubeFragment, FragmentImpl fragmentImpl) {
        super(fragmentImpl);
        this.fragment = videoYoutubeFragment;
    }

    public void onSuccess() {
        // Both flags are set before updateViews so that the redrawn views show the added state.
        this.fragment.videoAdded = true;
        this.fragment.video.added = true;
        this.fragment.updateViews();
        ToastUtils.show(this.fragment.getString(R.string.video_youtube_added, this.fragment.video.title));
    }

    @Override
    public void onError(VKApiExecutionException error) {
        ThrowableExt.showError(error);
    }
}

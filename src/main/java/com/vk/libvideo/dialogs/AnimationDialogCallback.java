package com.vk.libvideo.dialogs;

import android.graphics.Rect;

import com.vk.media.player.video.VideoResizer;

/** What a video opened full screen animates from: the item's place on screen and its fit. */
public interface AnimationDialogCallback {
    Rect getScreenRect();

    VideoResizer.VideoFitType getContentScaleType();

    void onDialogShown();
}

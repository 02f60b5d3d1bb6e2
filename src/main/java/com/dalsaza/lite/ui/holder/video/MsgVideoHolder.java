/*
 * Shows a video attached in a conversation. bind picks the cover size whose width is nearest the
 * display's width and loads it into the preview. It then hands the clip to the autoplay delegate
 * when the factory makes one. The delegate is built once per holder and gets the holder's adapter
 * position through an AdapterPosition backed by the position field. Its VideoUI is what getVideoUI
 * hands out.
 */
package com.dalsaza.lite.ui.holder.video;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dalsaza.lite.R;
import com.dalsaza.lite.attachments.VideoAttachment;
import com.dalsaza.lite.im.ImAttachToAppAttachConverter;
import com.dalsaza.lite.im.video.ImAutoplayFactory;
import com.vk.core.util.AdapterPosition;
import com.vk.dto.common.ImageSize;
import com.vk.im.engine.models.attaches.AttachVideo;
import com.vk.imageloader.view.VKImageView;
import com.vk.libvideo.VideoUI;
import com.vk.libvideo.autoplay.AutoPlayConfig;
import com.vk.libvideo.autoplay.VideoAutoPlay;
import com.vk.libvideo.autoplay.delegate.AutoPlayDelegate;
import com.vk.media.player.video.view.VideoTextureView;

import java.util.List;

/**
 * A video in a conversation: its cover (or first frames where the preview may play) in the
 * size that fits the list's width, and the video playing in place when the list picks it.
 */
public class MsgVideoHolder extends AbstractVideoViewHolder implements VideoUI.Holder {
    private final ImAutoplayFactory factory;
    private final VKImageView preview;
    private final AutoPlayDelegate delegate;
    /**
     * Written by bind and by the AdapterPosition's setPosition, and reported by its getPosition.
     */
    private int position;

    public MsgVideoHolder(ViewGroup parent, ImAutoplayFactory factory) {
        super(R.layout.msg_video_attach, parent);
        this.factory = factory;
        this.preview = itemView.findViewById(R.id.video_preview);
        VideoTextureView video = itemView.findViewById(R.id.video_surface);
        AdapterPosition holderPosition = new AdapterPosition() {
            @Override
            public void setPosition(int adapterPosition) {
                position = adapterPosition;
            }

            @Override
            public int getPosition() {
                return position;
            }
        };
        this.delegate = new AutoPlayDelegate(holderPosition, video, (ViewGroup) itemView, 0.5625f, preview, itemView,
                null, null, null, null, null, null, null, null, null, false, false);
    }

    public void bind(int adapterPosition, AttachVideo attach) {
        position = adapterPosition;
        List<ImageSize> sizes = getVideoSizes((VideoAttachment) ImAttachToAppAttachConverter.convert(attach));
        ImageSize best = null;
        // Keeps the size with the smallest width gap to the display. At 1080 pixels wide, widths
        // 320, 800 and 1280 give gaps 760, 280 and 200, so 1280 wins. On a tie the earlier size
        // stays, and an empty list loads null.
        for (ImageSize size : sizes) {
            if (best == null || Math.abs(size.getWidth() - itemView.getResources().getDisplayMetrics().widthPixels)
                    < Math.abs(best.getWidth() - itemView.getResources().getDisplayMetrics().widthPixels)) {
                best = size;
            }
        }
        preview.load(best != null ? best.getUrl() : null);
        VideoAutoPlay autoPlay = (VideoAutoPlay) factory.create(attach);
        // When the factory gives no autoplay for this attach, the delegate is not bound in this
        // call.
        if (autoPlay != null) {
            delegate.bind(autoPlay, new AutoPlayConfig(true, true));
        }
    }

    @NonNull
    @Override
    protected View getTargetView() {
        return preview;
    }

    @Override
    public VideoUI getVideoUI() {
        return delegate.getVideoUi();
    }
}

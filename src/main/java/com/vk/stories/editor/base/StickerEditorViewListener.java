/*
 * Handles sticker-picker choices for the camera editor. Image, emoji, animated and GIF stickers
 * are loaded off the main thread, added to the view's drawing layer, and the picker they came from
 * is then marked closed; other choices open the matching story delegate. A load builds an
 * Observable that a mapping function turns into a LoadedSticker, posts a LoadingDialogRunnable,
 * then subscribes with StickerSuccessConsumer and StickerErrorConsumer. Those consumers call
 * onStickerLoadSuccess or onStickerLoadFailure on the main thread, and both paths clear the
 * loading dialog before they touch the presenter.
 */
package com.vk.stories.editor.base;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalsaza.lite.R;

import com.airbnb.lottie.LottieComposition;
import com.facebook.imagepipeline.animated.base.AnimatedImageResult;
import com.vk.api.photos.PhotosAddEditorRecentSticker;
import com.vk.attachpicker.fragment.StoryReporter;
import com.vk.attachpicker.stickers.BitmapSticker;
import com.vk.attachpicker.stickers.ISticker;
import com.vk.attachpicker.stickers.PackLottieSticker;
import com.vk.attachpicker.stickers.PackSticker;
import com.vk.attachpicker.stickers.RLottieSticker;
import com.vk.attachpicker.stickers.StickersDrawingViewGroup;
import com.vk.attachpicker.stickers.selection.SelectionStickerListener1;
import com.vk.attachpicker.stickers.selection.models.Sticker;
import com.vk.attachpicker.widget.LoadingDialog;
import com.vk.core.extensions.StringExt;
import com.vk.core.util.DebugUtils;
import com.vk.core.util.ResUtils;
import com.vk.core.util.ToastUtils;
import com.vk.dto.stickers.AnimatedStickerInfo;
import com.vk.dto.stories.model.GifItem;
import com.vk.dto.stories.model.StickerType;
import com.vk.imageloader.VKImageLoader;
import com.vk.stickers.views.animation.VKAnimationLoader;
import com.vk.stories.StoriesController;
import com.vk.stories.clickable.StoryClickableController;
import com.vk.stories.clickable.delegates.StoryBaseDialogDelegate;
import com.vk.stories.clickable.delegates.StoryGeoStickerDelegate;
import com.vk.stories.clickable.delegates.StoryHashtagDelegate;
import com.vk.stories.clickable.delegates.StoryMarketItemDelegate;
import com.vk.stories.clickable.delegates.StoryMentionDelegate;
import com.vk.stories.clickable.delegates.StoryMusicDelegate;
import com.vk.stories.clickable.delegates.StoryPhotoStickerDelegate;
import com.vk.stories.clickable.delegates.StoryPollDelegate;
import com.vk.stories.clickable.delegates.StoryTimeDelegate;
import com.vk.stories.clickable.models.time.TimeStickerInfo;
import com.vk.stories.clickable.stickers.StoryGifSticker;
import com.vk.stories.clickable.stickers.StoryMarketItemSticker;
import com.vk.stories.clickable.stickers.StoryMentionSticker;
import com.vk.stories.clickable.stickers.StoryPollSticker;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicReference;

public class StickerEditorViewListener implements SelectionStickerListener1 {

    /**
     * Bound to the main looper, so the loading-dialog runnable runs on the same UI thread as the
     * observeOn callbacks; the dialog is therefore either still pending or already shown when a
     * callback clears it.
     */
    private final Handler handler;
    private final BaseCameraEditorView view;
    private final BaseCameraEditorPresenter presenter;
    private final BaseCameraEditorViewAnimationsDelegate animationsDelegate;

    StickerEditorViewListener(@NonNull BaseCameraEditorView view,
                                     @NonNull BaseCameraEditorPresenter presenter,
                                     @NonNull BaseCameraEditorViewAnimationsDelegate animationsDelegate) {
        this.handler = new Handler(Looper.getMainLooper());
        this.view = view;
        this.presenter = presenter;
        this.animationsDelegate = animationsDelegate;
    }

    /**
     * Cancels the pending dialog post first, so a dialog that has not been created yet never
     * appears, then dismisses any dialog that is already showing.
     */
    private void showLoadedSticker(LoadingDialogRunnable loadingDialogRef, LoadedSticker loadedSticker, String stickerId) {
        handler.removeCallbacks(loadingDialogRef);
        LoadingDialog.dismiss(loadingDialogRef.dialogRef.get());
        StickersDrawingViewGroup stickersViewGroup = view.stickersDrawingView;
        // The sticker side is the smaller measured dimension, halved for emoji: a 1080×1920 view
        // gives 1080, or 540 for an emoji.
        int size = Math.min(stickersViewGroup.getMeasuredWidth(), stickersViewGroup.getMeasuredHeight());
        boolean isEmoji = loadedSticker.type == StickerType.EMOJI;
        if (isEmoji) {
            size = size / 2;
        }

        // Each branch reads only the field its LoadedSticker constructor filled: animatedInfo or
        // composition for LOTTIE, animatedResult for GIF, and bitmap for the rest.
        StickerType type = loadedSticker.type;

        if (type == StickerType.LOTTIE) {
            AnimatedStickerInfo animatedStickerInfo = loadedSticker.animatedInfo;
            ISticker sticker;
            // animatedInfo exists only when the load went through loadAnimatedInfo; otherwise the
            // Lottie composition is used.
            if (StoriesController.isRLottieEnabled() && animatedStickerInfo != null) {
                sticker = new RLottieSticker(loadedSticker.stickerId, loadedSticker.packId, animatedStickerInfo, stickerId);
            } else {
                sticker = new PackLottieSticker(loadedSticker.stickerId, loadedSticker.packId, loadedSticker.composition, stickerId);
            }
            stickersViewGroup.addSticker(sticker);
        } else if (type == StickerType.GIF) {
            stickersViewGroup.addSticker(new StoryGifSticker(loadedSticker.animatedResult, stickerId));
        } else {
            // packId is non-zero only after parseIds split an id such as "12_345", which gives a
            // PackSticker for pack 12. An id without an underscore keeps 0 and falls back to a
            // BitmapSticker that keeps its type, such as EMOJI.
            if (loadedSticker.packId != 0) {
                stickersViewGroup.addSticker(new PackSticker(loadedSticker.stickerId, loadedSticker.packId, loadedSticker.bitmap, size, stickerId));
            } else {
                stickersViewGroup.addSticker(new BitmapSticker(loadedSticker.bitmap, size, type, stickerId));
            }
        }

        // Only EMOJI clears the emoji picker flag; STICKER, LOTTIE and GIF all clear the sticker
        // picker flag.
        presenter.onStickerPickerHidden();
        if (isEmoji) {
            presenter.setEmojiPickerOpened(false);
        } else {
            presenter.setStickerPickerOpened(false);
        }
    }

    /**
     * Error path of showLoadedSticker: the same cancel-and-dismiss of the dialog, then a toast,
     * and the picker the request came from is marked closed.
     */
    private void showStickerLoadError(LoadingDialogRunnable loadingDialogRef, boolean isEmoji) {
        handler.removeCallbacks(loadingDialogRef);
        LoadingDialog.dismiss(loadingDialogRef.dialogRef.get());
        presenter.onStickerPickerHidden();
        ToastUtils.show(R.string.media_picker_sticker_load_error);
        if (isEmoji) {
            presenter.setEmojiPickerOpened(false);
        } else {
            presenter.setStickerPickerOpened(false);
        }
    }

    /**
     * Picks a loader for the type and maps its result into a LoadedSticker. The load runs on the
     * io scheduler, and results are delivered on the main thread to both consumers.
     */
    private void loadAndShowSticker(String url, StickerType type, String stickerId) {
        Observable<LoadedSticker> stickerObservable = null;
        LoadingDialogRunnable loadingDialogRef = new LoadingDialogRunnable();
        boolean isEmoji = type == StickerType.EMOJI;

        // EMOJI and STICKER share the bitmap path and differ only in the isEmoji flag, which sets
        // LoadedSticker.type.
        if (type == StickerType.EMOJI || type == StickerType.STICKER) {
            Uri uri = Uri.parse(url);
            stickerObservable = VKImageLoader.loadBitmap(uri).map(new BitmapToStickerFunction(isEmoji, stickerId));

        } else if (type == StickerType.LOTTIE) {
            // showLoadedSticker checks this flag again to choose between RLottieSticker and
            // PackLottieSticker.
            if (StoriesController.isRLottieEnabled()) {
                stickerObservable = VKAnimationLoader.instance.loadAnimatedInfo(url).map(new AnimatedInfoToStickerFunction(stickerId));
            } else {
                stickerObservable = VKAnimationLoader.instance.loadLottieComposition(url, stickerId).map(new LottieToStickerFunction(stickerId));
            }
        } else if (type == StickerType.GIF) {
            Uri uri = Uri.parse(url);
            stickerObservable = VKImageLoader.loadAnimatedImage(uri).map(ImageReferenceFunction.instance);
        } else {
            DebugUtils.report("Can't loadAndShow sticker type: " + type);
        }

        // Posted before subscribing, so creating the dialog waits in the main-looper queue, and
        // whichever callback ends the load can remove it if it has not run yet.
        handler.post(loadingDialogRef);
        Disposable disposable = stickerObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StickerSuccessConsumer(this, loadingDialogRef, stickerId), new StickerErrorConsumer(this, loadingDialogRef, isEmoji));

        // The subscription is kept by the presenter, and this class keeps no handle to it.
        presenter.addDisposable(disposable);
    }

    @Override
    public void clearQuestion() {
        // Each delegate-based option in this class does nothing when the view has no such
        // delegate.
        StoryBaseDialogDelegate questionDelegate = view.getQuestionDelegate();
        if (questionDelegate != null) {
            StoryReporter.reportQuestionOpened();
            presenter.onStickerPickerHidden();
            questionDelegate.show(null);
        }
    }

    @Override
    public void onStickerSelected(Sticker sticker) {
        // The recent-sticker request is sent before loading starts, whether or not the load later
        // succeeds.
        new PhotosAddEditorRecentSticker(sticker.getId()).send();
        // An animated load needs both a non-empty animation URL and the presenter's
        // animated-stickers switch; otherwise the static image URL is used. Both paths pass the
        // full id, which LoadedSticker splits into pack and sticker numbers.
        if (!TextUtils.isEmpty(sticker.getAnimationUrl()) && presenter.isAnimatedStickersEnabled()) {
            loadAndShowSticker(sticker.getAnimationUrl(), StickerType.LOTTIE, sticker.getFullId());
        } else {
            loadAndShowSticker(sticker.getUrl(), StickerType.STICKER, sticker.getFullId());
        }
    }

    @Override
    public void onGifSelected(GifItem gif) {
        // GIFs are capped by the clickable counter: with a maximum of 3 and 3 already placed, the
        // toast names 3 and nothing is loaded.
        int currentCount = view.stickersDrawingView.getClickableCounter().getCount();
        int maxCount = StoryClickableController.getMaxCount(StickerType.GIF);

        if (currentCount < maxCount) {
            loadAndShowSticker(gif.getUrl(), StickerType.GIF, gif.getId());
        } else {
            ToastUtils.show(ResUtils.str(R.string.story_error_max_gif_count, Integer.toString(maxCount)));
        }
    }

    @Override
    public void onTimeSelected(@Nullable TimeStickerInfo timeInfo) {
        StoryTimeDelegate timeStickerDelegate = view.getTimeStickerDelegate();
        if (timeStickerDelegate != null) {
            presenter.onStickerPickerHidden();
            boolean is24HourView = presenter.getEditorState().is24HourView();
            // A null info means a new sticker, built from the editor's 24-hour setting and the
            // presenter's story time; a given info is shown unchanged.
            if (timeInfo == null) {
                timeInfo = new TimeStickerInfo(is24HourView, presenter.getStoryTime());
            }
            timeStickerDelegate.show(timeInfo);
        }
    }

    public void onStickerLoadSuccess(LoadingDialogRunnable loadingDialogRef, String stickerId, LoadedSticker loadedSticker) throws Exception {
        showLoadedSticker(loadingDialogRef, loadedSticker, stickerId);
    }

    public void onStickerLoadFailure(LoadingDialogRunnable loadingDialogRef, boolean isEmoji, Throwable throwable) throws Exception {
        showStickerLoadError(loadingDialogRef, isEmoji);
    }

    @Override
    public void onStickerIdSelected(String stickerUrl, int stickerId) {
        // The numeric id becomes a string without an underscore, so LoadedSticker keeps packId 0
        // and a BitmapSticker is created.
        loadAndShowSticker(stickerUrl, StickerType.STICKER, String.valueOf(stickerId));
    }

    @Override
    public void onEmojiSelected(String asset, String id) {
        // The asset string serves as the load URL and goes through Uri.parse like any other image
        // URL.
        loadAndShowSticker(asset, StickerType.EMOJI, id);
    }

    @Override
    public void setMusicVisible(boolean visible) {
        StoryMusicDelegate storyMusicDelegate = view.getMusicDelegate();
        if (storyMusicDelegate != null) {
            presenter.onStickerPickerHidden();
            storyMusicDelegate.show(visible);
        }
    }

    @Override
    public void onMentionSelected() {
        StoryMentionDelegate mentionDelegate = view.getMentionDelegate();
        if (mentionDelegate != null) {
            presenter.onStickerPickerHidden();
            mentionDelegate.show((StoryMentionSticker) null);
        }
    }

    @Override
    public void onGeoSelected() {
        StoryGeoStickerDelegate geoStickerDelegate = view.getGeoStickerDelegate();
        if (geoStickerDelegate != null) {
            // Unlike most options here, onStickerPickerHidden is not called directly; instead a
            // PresenterGeoRunnable is posted to the main looper to run 400 ms later.
            geoStickerDelegate.show(presenter.getGeoStickerParams());
            handler.postDelayed(new PresenterGeoRunnable(presenter), 400);
        }
    }

    @Override
    public void close() {
        animationsDelegate.hideStickerPicker();
        presenter.onStickerPickerHidden();
    }

    @Override
    public void onPhotoStickerSelected() {
        StoryPhotoStickerDelegate photoStickerDelegate = view.getPhotoStickerDelegate();
        // Unlike the other delegate options, this one does not report the picker as hidden.
        if(photoStickerDelegate==null)
            return;
        photoStickerDelegate.show();
    }

    @Override
    public void onHashtagSelected() {
        StoryHashtagDelegate hashtagDelegate = view.getHashtagDelegate();
        if (hashtagDelegate != null) {
            presenter.onStickerPickerHidden();
            hashtagDelegate.show(null, presenter.getHashtagContext());
        }
    }

    @Override
    public void onMarketItemSelected() {
        StoryMarketItemDelegate stickerDelegate = view.getMarketItemStickerDelegate();
        if (stickerDelegate != null) {
            presenter.onStickerPickerHidden();
            stickerDelegate.show((StoryMarketItemSticker) null);
        }
    }

    @Override
    public void refreshPresenter(){
        presenter.refresh();
    }

    @Override
    public void onPollSelected() {
        StoryPollDelegate pollStickerDelegate = view.getPollStickerDelegate();
        if (pollStickerDelegate != null) {
            presenter.onStickerPickerHidden();
            pollStickerDelegate.show((StoryPollSticker) null);
        }
    }

    /**
     * Posted by loadAndShowSticker. When run, it creates and shows the loading dialog on the main
     * thread and stores it in dialogRef for the success or error path to dismiss. dialogRef stays
     * empty until the runnable runs.
     */
    final class LoadingDialogRunnable implements Runnable {

        final AtomicReference<Dialog> dialogRef = new AtomicReference<>();

        private LoadingDialogRunnable() {
        }

        @Override
        public void run() {
            dialogRef.set(LoadingDialog.create(view.getContext(), Integer.valueOf(R.string.loading)));
            dialogRef.get().show();
        }
    }

    /**
     * Result of one sticker load: type is fixed by the constructor used, and only the matching
     * payload field is set. packId and stickerId stay 0 unless a string id with exactly one
     * underscore is parsed, and GIF results always keep both at 0.
     */
    static class LoadedSticker {

        public final StickerType type;
        public Bitmap bitmap;
        public LottieComposition composition;
        public int packId;
        public int stickerId;
        public AnimatedImageResult animatedResult;
        @Nullable
        public AnimatedStickerInfo animatedInfo;

        LoadedSticker(Bitmap bitmap, boolean isEmoji, String stickerId) {
            this.type = isEmoji ? StickerType.EMOJI : StickerType.STICKER;
            this.bitmap = bitmap;
            if (stickerId != null) {
                parseIds(stickerId);
            }
        }

        LoadedSticker(LottieComposition composition, String stickerId) {
            this.type = StickerType.LOTTIE;
            this.composition = composition;
            if (stickerId != null) {
                parseIds(stickerId);
            }
        }

        LoadedSticker(AnimatedImageResult imageResult) {
            this.type = StickerType.GIF;
            this.animatedResult = imageResult;
        }

        LoadedSticker(@NonNull AnimatedStickerInfo animatedStickerInfo, String stickerId) {
            this.type = StickerType.LOTTIE;
            this.animatedInfo = animatedStickerInfo;
            if (stickerId != null) {
                parseIds(stickerId);
            }
        }

        // Ids come as "<packId>_<stickerId>"
        private void parseIds(String stickerId) {
            // Only a split into exactly two parts is accepted: "12_345" gives packId 12 and
            // stickerId 345, while "12" or "1_2_3" leave both fields at 0.
            String[] parts = stickerId.split("_");
            if (parts.length == 2) {
                packId = StringExt.toIntSafe(parts[0]);
                this.stickerId = StringExt.toIntSafe(parts[1]);
            }
        }
    }
}

/*
 * Starts a cover upload for communityId and relays events from the shared upload bus to the view.
 * uploadCover hands a video or photo task to Upload.start. bindEvents subscribes four times, and
 * each subscription filters by event type and calls one view callback. release disposes all four
 * together.
 */
package com.vk.webapp

import android.net.Uri
import com.vk.core.extensions.addTo
import com.dalsaza.lite.upload.Upload
import com.dalsaza.lite.upload.UploadTask
import com.dalsaza.lite.upload.tasks.cover.CoverPhotoUploadTask
import com.dalsaza.lite.upload.tasks.cover.CoverVideoUploadTask
import io.reactivex.disposables.CompositeDisposable

class CommunityManagePresenter(val view: CoverManageView) {

    interface CoverManageView {
        fun onProgress(progress: Float)
        fun onComplete(result: CoverUploadEventBus.Result)
        fun onCancel()
        fun onError()
    }

    private val disposables = CompositeDisposable()

    /**
     * This is read when uploadCover builds a task, so it must be set first; otherwise 0 is passed.
     */
    var communityId: Int = 0

    fun uploadCover(uri: Uri, isVideo: Boolean) {
        val task: UploadTask = if (isVideo) {
            CoverVideoUploadTask(communityId, uri)
        } else {
            CoverPhotoUploadTask(communityId, uri)
        }
        Upload.start(task)
    }

    /**
     * Each call adds four more subscriptions, so calling it twice sends every event to the view
     * twice.
     */
    fun bindEvents() {
        CoverUploadEventBus.INSTANCE.bus.events()
                .filter(CompleteFilter)
                .map(CompleteMapper)
                .subscribe { result -> view.onComplete(result) }
                .addTo(disposables)

        CoverUploadEventBus.INSTANCE.bus.events()
                .filter(ProgressFilter)
                .map(ProgressMapper)
                .subscribe { result -> view.onProgress(result.progress) }
                .addTo(disposables)

        CoverUploadEventBus.INSTANCE.bus.events()
                .filter(ErrorFilter)
                .subscribe { view.onError() }
                .addTo(disposables)

        CoverUploadEventBus.INSTANCE.bus.events()
                .filter(CancelFilter)
                .subscribe { view.onCancel() }
                .addTo(disposables)
    }

    /**
     * A disposed CompositeDisposable also disposes anything added later, so bindEvents after
     * release delivers nothing.
     */
    fun release() {
        disposables.dispose()
    }

}

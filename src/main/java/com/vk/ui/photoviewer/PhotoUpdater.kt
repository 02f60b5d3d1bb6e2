package com.vk.ui.photoviewer

import com.vk.api.photos.PhotosGetById
import com.vk.core.util.RxUtil
import com.vk.dto.photo.Photo
import io.reactivex.disposables.CompositeDisposable

/** Loads a photo's counters, like state and place into it (photos.getById, extended). */
class PhotoUpdater {
    private val disposables = CompositeDisposable()

    /** Loads unless the info is there already and [force] is false; then calls [onUpdated]. */
    fun update(photo: Photo, force: Boolean, onUpdated: (Photo) -> Unit) {
        if (photo.isInfoLoaded && !force) {
            onUpdated(photo)
            return
        }
        disposables.add(PhotosGetById(photo.ownerId, photo.id, photo.accessKey).toUiObservable()
            .subscribe({ onUpdated(photo.fillInfo(it)) }, RxUtil.logError("PhotoUpdater")))
    }

    fun release() {
        disposables.clear()
    }
}

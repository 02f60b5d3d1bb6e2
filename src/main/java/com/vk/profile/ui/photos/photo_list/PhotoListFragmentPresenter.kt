package com.vk.profile.ui.photos.photo_list

import com.vk.api.photos.PhotosDeleteAlbum
import com.vk.core.util.Either
import com.vk.core.util.ToastUtils
import com.vk.dto.common.data.VKList
import com.vk.dto.photo.Photo
import com.vk.dto.photo.PhotoAlbum
import com.dalsaza.lite.R
import io.reactivex.Observable

/** Loads the photos of a list screen's album page by page and runs the album's actions. */
abstract class PhotoListFragmentPresenter(private val view: PhotoListFragmentNew) {

    lateinit var album: PhotoAlbum

    val ownerId: Int
        get() = album.ownerId

    abstract fun loadPhotos(pageInfo: Either<Int, String>, count: Int): Observable<VKList<Photo>>

    /** Loads the list again from its first page. */
    fun reload() {
        view.paginationHelper?.reload()
    }

    /** Deletes the album on the server and closes the screen, or tells the error. */
    fun deleteAlbum() {
        view.disposables.add(PhotosDeleteAlbum(album).toUiObservable().subscribe({ view.activity?.finish() },
            { ToastUtils.show(R.string.photo_album_not_deleted) }))
    }
}

/*
 * Shows a paged list of photos with new tags inside the shared photo-list screen. The presenter
 * loads pages by offset and merges the returned profiles into newTagsProfiles. When the server
 * total changes, it also updates the album size and the header. A photo click reads the owner and
 * the tag placer from that same profile map, then opens the tagged-photo screen. The album is set
 * in onCreate, and onViewCreated reads its title.
 */
package com.vk.profile.ui.photos.photo_list

import android.os.Bundle
import android.util.SparseArray
import android.view.View
import com.dalsaza.lite.R
import com.vk.api.photos.PhotosGetNewTags
import com.vk.bridges.postsBridge
import com.vk.core.extensions.putAll
import com.vk.core.util.Either
import com.vk.dto.common.data.VKList
import com.vk.dto.photo.Photo
import com.vk.dto.photo.PhotoAlbum
import com.vk.dto.photo.TaggedPhoto
import com.vk.dto.user.UserProfile
import com.vk.lists.PaginationHelper
import com.vk.navigation.Navigator
import com.vk.profile.ui.photos.PhotoListAdapter
import com.vk.profile.ui.photos.album_list.PhotoAlbumsUtils
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class NewTagsFragment : PhotoListFragmentNew(), PaginationHelper.PaginationDataInfoProvider {
    /**
     * Holds profiles from every loaded page, keyed by id; loadPhotos fills it and the click
     * handler reads it, so a missing id gives null.
     */
    val newTagsProfiles = SparseArray<UserProfile>()

    private val adapter = PhotoListAdapter(object : (Photo) -> Unit {
        override fun invoke(photo: Photo) {
            // Every item in this adapter is expected to be a TaggedPhoto, since the cast throws
            // for any other Photo.
            val taggedPhoto = photo as TaggedPhoto
            // The owner is filled from the profile map only when the photo has none, so an owner
            // already set is kept.
            if (photo.owner == null) {
                photo.owner = newTagsProfiles[photo.ownerId]
            }
            val navigator = postsBridge().taggedPhotoNavigator(photo)
            navigator.tagPlacer(newTagsProfiles[taggedPhoto.tagPlacerID])
            navigator.tagId(taggedPhoto.tagID)
            (navigator as Navigator).open(this@NewTagsFragment.activity)
        }
    }, object : (List<Photo>) -> Unit {
        override fun invoke(photos: List<Photo>) {
            // Passes the adapter's current photos to the open viewer, if any, so it sees newly
            // loaded pages.
            this@NewTagsFragment.viewerController?.updatePhotos(photos)
        }
    })

    override val presenter: PhotoListFragmentPresenter = object : PhotoListFragmentPresenter(this) {
        override fun loadPhotos(pageInfo: Either<Int, String>, count: Int): Observable<VKList<Photo>> {
            // Only offset-based paging is supported, so a string cursor fails fast instead of
            // silently loading nothing.
            if (pageInfo !is Either.Left) throw IllegalStateException("You must use pagination with offset or change paginationType")
            // pageInfo.value is the offset; for example, offset 40 with count 20 requests the 41st
            // to 60th photos.
            return PhotosGetNewTags(pageInfo.value, count).toUiObservable()
                .map(Function { result: PhotosGetNewTags.Result ->
                    newTagsProfiles.putAll(result.profiles)
                    result.photos
                })
                // keeps the album's photo count in sync with the server total
                .doOnNext(Consumer<VKList<Photo>> {
                    // For example, with album.size 0 and total 12, the size becomes 12 and the
                    // header is redrawn; later pages with total 12 skip the redraw.
                    if (album.size != it.total) {
                        album.size = it.total
                        this@NewTagsFragment.updateHeader()
                    }
                })
        }
    }

    override val isListEmpty get() = photosAdapter.itemCount == 0

    override fun createHeaderItems() {
        headerAdapter.addItem(PhotoAlbumHeaderItem(object : Function0<PhotoAlbum> {
            override fun invoke(): PhotoAlbum {
                // presenter.album is read on every call, so the header shows size changes made in
                // loadPhotos.
                return presenter.album
            }
        }))
    }

    override val photosAdapter: PhotoListAdapter get() {
        return adapter
    }

    override fun clear() {
        photosAdapter.clear()
    }

    override fun paginatorBuilder(): PaginationHelper.Builder {
        val paginationBuilder = super.paginatorBuilder()
        paginationBuilder.setDataInfoProvider(this)
        return paginationBuilder
    }

    override fun isSwipeRefreshDisabled(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs before onViewCreated, which reads the album's title for the toolbar.
        presenter.album = PhotoAlbumsUtils.newTagsAlbum()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.toolbar = view.findViewById(R.id.toolbar)
        this.toolbar.title = presenter.album.title
    }

    class NewTagsNavigator : Navigator(NewTagsFragment::class.java)
}

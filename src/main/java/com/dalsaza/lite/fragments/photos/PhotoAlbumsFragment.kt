/*
 * Shows every album of the owner given under "uid" as a section: a header with the title, then a
 * grid of up to PREVIEW photos. Albums are loaded first, then each album's preview in album order.
 * Nothing is shown until all previews arrive, and the sections are then added on the main thread
 * in the same order. The albums map ties each header adapter to its album. A header row's tap uses
 * it to open that album for result EDIT_ALBUM, and onActivityResult uses it to find the section
 * whose title must change.
 */
package com.dalsaza.lite.fragments.photos

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.vk.api.photos.PhotosGet
import com.vk.api.photos.PhotosGetAlbums
import com.vk.api.photos.PhotosGetUserPhotos
import com.vk.dto.photo.Photo
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.photo.PhotoAlbum
import com.vk.navigation.Navigator
import com.vk.profile.adapter.factory.details.ErrorToastConsumer
import com.vk.profile.ui.photos.photo_list.PhotoAlbumFragment
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * The albums of a user or community, each a titled section with its first photos; a tap on a
 * section's title opens its album.
 */
class PhotoAlbumsFragment : SectionedPhotoListFragment() {
    private val disposables = CompositeDisposable()
    private val albums = HashMap<SectionHeaderAdapter, PhotoAlbum>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        list.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(child: View) {
                // Only header adapters are keys in albums, so photo rows and other rows return
                // here and get no album listener. The listener is set each time a header view
                // attaches.
                val album = albums[mergeAdapter.getAdapterAt(list.getChildAdapterPosition(child))] ?: return
                child.setOnClickListener { PhotoAlbumFragment.Builder(album.ownerId, album).setSource("albums").openFromFragmentForResult(this@PhotoAlbumsFragment, EDIT_ALBUM) }
            }

            override fun onChildViewDetachedFromWindow(child: View) {}
        })
        val ownerId = requireArguments().getInt("uid")
        // The nested concatMap runs one request at a time, in album order. toList holds everything
        // until the last preview is in. An error in any request goes to ErrorToastConsumer, and
        // then no section is added.
        disposables.add(PhotosGetAlbums(ownerId).toObservable()
            .concatMap { list -> Observable.fromIterable(list).concatMap { album -> preview(ownerId, album).toObservable().map { album to it } } }
            .toList().toObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ it.forEach { (album, photos) -> addSection(album, photos) } }, ErrorToastConsumer))
    }

    /** The album's first photos; those of the album of photos with the user (-9000) are the user's photos. */
    private fun preview(ownerId: Int, album: PhotoAlbum) =
        if (album.id == -9000) PhotosGetUserPhotos(ownerId, 0, PREVIEW) else PhotosGet(ownerId, album.id, 0, PREVIEW, false)

    private fun addSection(album: PhotoAlbum, photos: List<Photo>) {
        val section = Section()
        section.title = album.title
        section.header = SectionHeaderAdapter(album.title)
        section.content = PhotoGridAdapter(photos)
        // The content comes right after the header added below, so its first row is one past the
        // current count. For example, with 8 rows already merged and 6 photos, start is 9 and end
        // is 14. With no photos, end is start − 1.
        section.start = mergeAdapter.itemCount + 1
        section.end = section.start + photos.size - 1
        sections.add(section)
        // Keyed by the header, so both the tap listener and onActivityResult can reach the album
        // from the adapter.
        albums[section.header] = album
        // The header goes in before the content, which keeps the positions worked out above.
        mergeAdapter.a(section.header)
        mergeAdapter.a(section.content)
    }

    /** An album edited on its screen comes back under "album": its section takes the new title. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The resultCode is not checked: a result counts only when it carries an "album" extra.
        if (requestCode != EDIT_ALBUM) return
        val album = data?.getParcelableExtra<PhotoAlbum>("album") ?: return
        // The album is matched by id. An album with no section here is ignored.
        val header = albums.entries.firstOrNull { it.value.id == album.id }?.key ?: return
        // Putting the returned album in place makes later taps open the edited album.
        albums[header] = album
        header.text = album.title
        // Only the header adapter is redrawn; the photo grid stays as it is.
        header.notifyDataSetChanged()
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    /**
     * The owner id is stored under "uid", which onViewCreated reads with getInt.
     */
    class Builder(ownerId: Int) : Navigator(PhotoAlbumsFragment::class.java) {
        init {
            args.putInt("uid", ownerId)
        }
    }

    companion object {
        /**
         * The number of photos asked for per album, counted from offset 0.
         */
        private const val PREVIEW = 6
        private const val EDIT_ALBUM = 1
    }
}

/*
 * Shows one photo album as a paginated photo list and lets the viewer upload into it, edit or
 * delete it, copy its link and switch an edit mode that reloads the list. The album comes from the
 * fragment arguments in onCreate and lives in presenter.album. The presenter's loadPhotos fetches
 * offset-based pages, and each page's total rewrites album.size and redraws the header. Picked
 * images and an edited album both come back through onActivityResult, as a batch upload or a
 * replacement album. The edit toggle's visibility follows whether the adapter holds more than one
 * photo, via the UI state callbacks and onListSizeChanged.
 */
package com.vk.profile.ui.photos.photo_list

import android.app.Activity
import android.app.PendingIntent
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import com.vk.api.photos.PhotosGet
import com.vk.api.photos.PhotosGetUserPhotos
import com.vk.core.dialogs.actionspopup.ActionsPopup
import com.vk.core.dialogs.alert.VkAlertDialog
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.Either
import com.vk.core.util.ToastUtils
import com.vk.dto.common.data.VKList
import com.vk.dto.photo.Photo
import com.vk.dto.photo.PhotoAlbum
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.PaginationHelper
import com.vk.navigation.Navigator
import com.vk.profile.e.ProfileTracker
import com.vk.profile.ui.AnimationPaginatedView
import com.vk.profile.ui.photos.PhotoListAdapter
import com.vk.profile.ui.photos.PhotoUploadExtraParams
import com.vk.profile.ui.photos.album_list.PhotoAlbumsUtils
import com.vk.stats.AppUseTime
import com.vk.utils.EntityLinkUtils
import com.dalsaza.lite.ImagePickerActivity
import com.dalsaza.lite.R
import com.dalsaza.lite.auth.VKAccountManager
import com.dalsaza.lite.data.Groups
import com.dalsaza.lite.fragments.photos.EditAlbumFragment
import com.dalsaza.lite.upload.Upload
import com.dalsaza.lite.upload.UploadNotification
import com.dalsaza.lite.upload.tasks.AlbumPhotoUploadTask
import com.dalsaza.lite.upload.tasks.BatchUploadTask
import io.reactivex.Observable
import io.reactivex.functions.Consumer

class PhotoAlbumFragment : PhotoListFragmentNew(), PaginationHelper.PaginationDataInfoProvider {
    /**
     * Flipped only by toggleEditMode. It is passed to PhotosGet, makes addPhoto insert at the
     * front instead of the end, and picks the white edit icon.
     */
    var editMode: Boolean = false
        private set
    var multiplePhotos: Boolean = false

    /**
     * Registered on the paginated view in onViewCreated. onContentShown can only raise
     * multiplePhotos. Lowering it is left to onContentHidden and onListSizeChanged.
     */
    private val uiStateCallbacks = object : AbstractPaginatedView.UiStateCallbacks {
        override fun onContentShown()
        {
            if (photosAdapter.items.size > 1)
            {
                multiplePhotos = true
            }

            toggleItem?.isVisible = multiplePhotos
        }

        override fun onContentHidden()
        {
            multiplePhotos = false
            toggleItem?.isVisible = multiplePhotos
        }
    }

    /**
     * Assigned in onCreateOptionsMenu, so it stays null until the menu exists; that is why every
     * write to it uses ?.
     */
    var toggleItem: MenuItem? = null
        private set
    override val presenter: PhotoListFragmentPresenter = object : PhotoListFragmentPresenter(this) {
        // Only offset paging (Either.Left) is handled; a string cursor throws. The album id is
        // read on each call, so a replaced album is fetched from then on.
        override fun loadPhotos(pageInfo: Either<Int, String>, count: Int): Observable<VKList<Photo>> {
            return if (pageInfo is Either.Left) {
                val currentAlbumId = album.id

                // -9000 is the album of photos with the user
                val observable: Observable<VKList<Photo>> = if (currentAlbumId == -9000) {
                    PhotosGetUserPhotos(ownerId, pageInfo.value.toInt(), count).toUiObservable()
                } else {
                    PhotosGet(ownerId, currentAlbumId, pageInfo.value.toInt(), count, editMode).toUiObservable()
                }
                // Keeps the stored count in step with the server. For example, album.size 40 and a
                // page reporting total 42 sets size to 42 and redraws the header; equal values
                // skip the redraw.
                observable.doOnNext(Consumer { vkList ->
                    if (album.size != vkList.total) {
                        album.size = vkList.total
                        updateHeader()
                    }
                })
            } else {
                throw IllegalStateException("You must use pagination with offset or change paginationType")
            }
        }
    }

    /**
     * In edit mode a new photo goes to index 0; otherwise it is appended. The header is refreshed
     * in both cases.
     */
    override fun addPhoto(photo: Photo?) {
        if (editMode) {
            photosAdapter.addPhoto(photo, 0)
        } else {
            photosAdapter.addPhoto(photo)
        }
        updateHeader()
    }

    override fun isSwipeRefreshDisabled(): Boolean = false

    override fun createPaginatedView(): AnimationPaginatedView {
        return object : AnimationPaginatedView(activity!!) {
            /**
             * The empty-album view shows the add button only when PhotoAlbumsUtils.canUpload
             * allows it; otherwise the button is hidden.
             */
            override fun createEmptyView(context: Context?, attrs: AttributeSet?): View {
                val view = LayoutInflater.from(context).inflate(R.layout.photo_list_empty_album, this, false)
                val addPhoto = view.findViewById<View>(R.id.add_photo)
                val albumPresenter = this@PhotoAlbumFragment.presenter
                if (PhotoAlbumsUtils.canUpload(albumPresenter.album)) {
                    addPhoto.setOnClickListener {
                        openImagePicker()
                    }
                } else {
                    addPhoto.visibility = View.GONE
                }

                return view
            }
        }
    }

    override fun clear() {
        photosAdapter.clear()
    }

    override fun createHeaderItems() {
        // The header gets a lambda rather than the album, so it reads presenter.album at draw time
        // and sees albums swapped in by onActivityResult.
        headerAdapter.addItem(PhotoAlbumHeaderItem { presenter.album })
    }

    override fun paginatorBuilder(): PaginationHelper.Builder {
        // Makes the pagination helper ask this fragment, through isListEmpty, whether the list is
        // empty.
        return super.paginatorBuilder().setDataInfoProvider(this)
    }

    override fun onListSizeChanged(size: Int) {
        super.onListSizeChanged(size)

        // Recomputed from the adapter on every size change. One item hides the toggle; two or more
        // show it.
        multiplePhotos = photosAdapter.items.size > 1
        toggleItem?.isVisible = multiplePhotos
    }

    /**
     * Counts only photo adapter items; header items live in headerAdapter and are not included.
     */
    override val isListEmpty: Boolean
        get() = photosAdapter.itemCount == 0

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val album = presenter.album
        // Image picker result, matching the request code used in openImagePicker.
        if (requestCode == 3890 && resultCode == Activity.RESULT_OK) {
            // A multiple choice arrives as the "files" list; a single choice arrives as "file" and
            // is wrapped in a one-element list. A null data intent throws here.
            val files: ArrayList<String> = if (data!!.hasExtra("files"))
                data.getStringArrayListExtra("files")
            else {
                val singleChoiceFiles = ArrayList<String>()
                singleChoiceFiles.add(data.getStringExtra("file"))
                singleChoiceFiles
            }

            val photos = ArrayList<AlbumPhotoUploadTask>()
            for (file in files) {
                // Each picked file becomes its own task aimed at the current album id and owner.
                photos.add(AlbumPhotoUploadTask(file, album.id, album.ownerId, "", false))
            }

            val activityIntent = activity!!.intent
            // Tapping the upload notification starts the hosting activity with its current intent.
            val pendingIntent = PendingIntent.getActivity(activity, 0, activityIntent, PendingIntent.FLAG_IMMUTABLE)
            val notificationsTitle = getString(R.string.uploading_photo)
            // All tasks go into one batch, carrying the album in PhotoUploadExtraParams.
            val batchTask = BatchUploadTask(photos, notificationsTitle).apply {
                setExtraParams(PhotoUploadExtraParams(album))
            }

            val notificationTitle = getString(R.string.photos_upload_ok)
            val notificationText = getString(R.string.upload_notification_text)
            val notification = UploadNotification.Params(notificationTitle, notificationText, pendingIntent)

            // The notification params are attached to the batch before it is started.
            Upload.setNotification(batchTask, notification)
            Upload.start(batchTask)
        } else if (requestCode == 8295 && resultCode == Activity.RESULT_OK) {
            // The edited album is shown here and handed on to the screen that opened this one.
            presenter.album = data!!.getParcelableExtra("album")!!
            updateToolbarTitle()
            updateHeader()
            activity?.setResult(Activity.RESULT_OK, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "album" argument is required; a fragment created without the Builder throws here. It
        // must be set before updateHeader, the tracker call and onViewCreated read it.
        presenter.album = arguments!!.getParcelable<PhotoAlbum>("album")!!
        updateHeader()
        ProfileTracker.INSTANCE.openPhotoAlbum(presenter.album.ownerId, arguments?.getString("source"))
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Drops any items already in the menu, so each rebuild after invalidateOptionsMenu starts
        // from an empty menu.
        menu.clear()
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.profile_photos_menu, menu)

        val toggleEditMode = menu.findItem(R.id.action_toggle_edit_mode)
        // The icon reflects the current editMode; toggleEditMode calls invalidateOptionsMenu so
        // this runs again.
        toggleEditMode.icon = VKThemeHelper.tintedDrawable(if (editMode) R.drawable.ic_edit_24_wht else R.drawable.ic_edit_24, R.attr.toolbar_icon_alternate)
        toggleItem = toggleEditMode
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Unhandled items return false so other handlers can take them.
        when (item.itemId) {
            R.id.action_toggle_edit_mode -> toggleEditMode()
            R.id.options -> createActionsPopup().show()
            else -> return false
        }
        return true
    }

    override fun onPause() {
        // Time tracking for this section stops here and restarts in onResume, so each visible
        // period is counted once.
        AppUseTime.instance.stop(AppUseTime.Section.photo_album, this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        AppUseTime.instance.start(AppUseTime.Section.photo_album, this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.toolbar = view.findViewById(R.id.toolbar)
        this.toolbar.title = presenter.album.title

        // The paginated view must already exist after super.onViewCreated; the !! throws if it
        // does not.
        paginatedView!!.setUiStateCallbacks(uiStateCallbacks)
    }

    override fun updateToolbarTitle() {
        super.updateToolbarTitle()
        toolbar.title = presenter.album.title
    }

    /**
     * The order matters. Flip the flag, rebuild the menu icon, show progress, reset paging to the
     * first offset, and clear old-mode photos so they do not mix with the reloaded ones. Only then
     * reload, which reads editMode on the new request.
     */
    private fun toggleEditMode() {
        editMode = !editMode
        invalidateOptionsMenu()

        paginatedView!!.showProgress()

        paginationHelper?.reset()

        photosAdapter.clear()
        presenter.reload()
    }

    private fun createActionsPopup(): ActionsPopup.Builder {
        val popup = ActionsPopup.Builder(toolbar.findViewById(R.id.options), true)

        val album = presenter.album
        // Owner id 0 is treated as the current user.
        val isNotCurrentUser = album.ownerId != 0 && album.ownerId != VKAccountManager.getCurrent().uid
        // Negative owner ids are groups; admin rights are checked on the positive id, for example
        // owner -25 checks group 25.
        val isGroup = album.ownerId < 0 && Groups.isAdmin(-album.ownerId)
        if (PhotoAlbumsUtils.canUpload(album)) {
            popup.addAction(R.string.photo_add_photos, { openImagePicker() })
        }

        // Edit and delete are offered only for positive album ids, and only to the owner or an
        // admin of the owning group.
        if (album.id > 0 && (!isNotCurrentUser || isGroup)) {
            popup.addAction(R.string.album_edit, {
                val builder = EditAlbumFragment.Builder()
                builder.setAlbum(album)
                builder.startForResult(this, 8295)
            })
            popup.addAction(R.string.photo_delete_album, { showDeleteAlbumDialog() })
        }

        // Link copying covers ids above -9001. For example, -9000 gets the action and -9001 does
        // not.
        if (album.id > -9001)
            popup.addAction(R.string.photo_copy_link, { copyAlbumLink() })

        return popup
    }

    private fun showDeleteAlbumDialog() {
        val activity = this.activity
        if (activity != null) {
            val builder = VkAlertDialog.Builder(activity)
            builder.setTitle(R.string.photo_delete_album_title)
            builder.setMessage(R.string.photo_confirm_delete_album)
            // Deletion runs only from the positive button; cancel just closes the dialog.
            builder.setPositiveButton(R.string.button_delete) { _, _ -> presenter.deleteAlbum() }
            builder.setNegativeButton(R.string.button_cancel, null)
            builder.show()
        }
    }

    /**
     * Opens the picker with multiple selection; its result returns to onActivityResult under 3890.
     */
    private fun openImagePicker() = ImagePickerActivity.builder().apply {
        setMultiple(true)
        setType(1)
    }.startForResult(this, 3890)

    private fun copyAlbumLink() {
        val album = presenter.album

        val clipboard = activity!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setText(EntityLinkUtils.buildAlbumUrl(album))
        ToastUtils.show(R.string.copied_to_clipboard)
    }

    /**
     * Packs the owner id and album into the fragment arguments; onCreate requires "album".
     */
    class Builder(ownerId: Int, album: PhotoAlbum) : Navigator(PhotoAlbumFragment::class.java) {
        init {
            this.args.run {
                putInt("uid", ownerId)
                putParcelable("album", album)
            }
        }

        /**
         * A null source writes no key, so onCreate passes null to the tracker.
         */
        fun setSource(source: String?): Builder {
            if (source != null) {
                this.args.putString("source", source)
            }
            return this
        }
    }
}

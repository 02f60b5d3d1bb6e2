/*
 * Builds the bottom bar of the photo viewer and fills it for whichever attachment is bound. Photos
 * get likes, comments, reposts, tags, location, description and tagged goods, while documents get
 * only sharing and an optional save action. bind() records the current attachment and then calls
 * bindPhoto or bindDocument. Every click on a photo button goes through one PhotoActionListener.
 * Every network request joins one CompositeDisposable, and its callbacks check isCurrentAttachment
 * before touching views, because the user may have moved on to another item. The init block
 * registers for event 113, and release() must be called to dispose pending requests and remove
 * that listener.
 */
package com.vk.ui.photoviewer

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import base.core.events.notifications.NotificationListener

import com.vk.api.docs.DocsAdd
import com.vk.api.photos.PhotosGetTags
import com.vk.bridges.AuthBridge
import com.vk.bridges.PostsBridgeHolder
import com.vk.bridges.SharingBridge
import com.vk.common.links.LinkParser
import com.vk.common.links.LinkUtils
import com.vk.core.extensions.addTo
import com.vk.core.extensions.isVisible
import com.vk.core.extensions.wrapProgress
import com.vk.core.ui.themes.MilkshakeHelper
import com.vk.core.util.RxUtil
import com.vk.core.util.StringUtils
import com.vk.core.util.ToastUtils
import com.vk.core.util.toActivity
import com.vk.core.view.OverlayTextView
import com.vk.core.widget.LikeAnimator
import com.vk.dto.common.AttachmentWithMedia
import com.vk.dto.photo.Photo
import com.vk.dto.photo.PhotoTag
import com.vk.dto.tags.Tag
import com.vk.dto.tags.Tag.ContentType
import com.vk.emoji.Emoji
import com.vk.extensions.hide
import com.vk.extensions.onClick
import com.vk.extensions.setClickListener
import com.vk.extensions.setVisible
import com.vk.extensions.show
import com.vk.market.attached.TaggedGoodsHelper
import com.vk.newsfeed.controllers.NewsfeedController
import com.vk.photoviewer.PhotoViewer
import com.dalsaza.lite.ActivityUtils
import com.dalsaza.lite.R
import com.dalsaza.lite.api.wall.WallLike
import com.dalsaza.lite.attachments.DocumentAttachment
import com.dalsaza.lite.attachments.PhotoAttachment

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

internal class BottomPanelController(context: Context) {
    @SuppressLint("InflateParams")
    private val bottomPanel: View = LayoutInflater.from(context).inflate(R.layout.photo_viewer_bottom, null)
    /**
     * Application context, passed to AddressGetter instead of the context that inflated the panel.
     */
    private val appContext: Context = context.getApplicationContext()
    /**
     * Holds every subscription this controller starts. After release() disposes it, subscriptions
     * added with addTo are disposed at once, so the controller cannot be reused.
     */
    private val disposables:CompositeDisposable = CompositeDisposable()
    private val likesView: View = this.bottomPanel.findViewById(R.id.likes)
    private val likeIcon: ImageView = this.bottomPanel.findViewById(R.id.iv_likes)
    private val likeCount: TextView = this.bottomPanel.findViewById(R.id.tv_likes)
    private val commentsView: OverlayTextView = this.bottomPanel.findViewById(R.id.photo_viewer_comments)
    private val saveDocsView:OverlayTextView=this.bottomPanel.findViewById(R.id.photo_viewer_save_docs)
    private val tagsView: OverlayTextView = this.bottomPanel.findViewById(R.id.photo_viewer_tags)

    private val repostsView: OverlayTextView = this.bottomPanel.findViewById(R.id.photo_viewer_reposts)
    private val descriptionView: TextView = this.bottomPanel.findViewById(R.id.photo_viewer_descr)
    private val goodsView: TextView = this.bottomPanel.findViewById(R.id.show_attached_goods)
    private val locationView: TextView = this.bottomPanel.findViewById(R.id.photo_viewer_location)
    private val dividerView: View = this.bottomPanel.findViewById(R.id.bottom_divider)
    /**
     * Optional collaborators called through safe calls. If photoUpdater is null, liking a photo
     * whose info is not loaded does nothing. If tagsShower is null, tags are never displayed.
     */
    private var photoUpdater: PhotoUpdater? = null
    private var tagsShower: TagsShower? = null
    /**
     * The item currently on screen. Asynchronous callbacks compare their photo against it before
     * writing to views.
     */
    private var attachment: AttachmentWithMedia? = null
    /**
     * Rebinds the counters whenever an update event for the shown photo arrives, including the
     * ones this controller posts itself from notifyPhotoUpdated.
     */
    private val photoListener: NotificationListener<Photo> = object : NotificationListener<Photo> {
        override fun onNotification(event: Int, id: Int, photo: Photo) {
            if (isCurrentAttachment(photo)) {
                bindPhotoInfo(photo, false)
            }
        }
    }
    /**
     * Built again for each bindPanel call, so clicks act on the photo object bound most recently.
     * It dispatches by the id of the clicked view, and a view id with no branch is ignored.
     */
    private inner class PhotoActionListener constructor(private val photo: Photo) : View.OnClickListener {
        override fun onClick(v: View) {
            val id = v.id
            if (id == likesView.id) {
                // Photos whose albumId is Integer.MIN_VALUE cannot be liked or commented, so the
                // click is dropped.
                if (photo.albumId == Integer.MIN_VALUE) {
                    return
                }
                // The animation and the request both target the negation of the current state, so
                // the icon changes before the server answers.
                LikeAnimator.animate(likesView, likeIcon, !photo.isLiked, true)
                toggleLike(v.context, photo, !photo.isLiked)
            } else if (id == commentsView.id) {
                if (photo.albumId == Integer.MIN_VALUE) {
                    return
                }
                openComments(v.context, photo)
            } else if (id == repostsView.id) {
                SharingBridge.instance().share(v.context, PhotoAttachment(photo))
            } else if (id == locationView.id) {
                openMap(v.context, photo)
            } else if (id == tagsView.id) {
                loadTags(v.context, photo)
            } else if (id == goodsView.id) {
                showTaggedGoods(v.context, photo)
            }
        }

    }

    private fun loadTags(context: Context, photo: Photo) {
        // Tags are fetched only when the count is positive and the cached list is missing or has a
        // different size. For example, tagsCount 3 with 2 cached reloads, while 3 cached are shown
        // directly, and tagsCount 0 shows an error toast. doOnNext stores the list on the photo
        // before updateTags reads it.
        if (photo.tagsCount > 0 && (photo.tags == null || photo.tags!!.size != photo.tagsCount)) {
          PhotosGetTags(photo.ownerId, photo.id, photo.accessKey).toUiObservable().wrapProgress(context).doOnNext(PhotoTagsConsumer(photo)).subscribe(Consumer<ArrayList<PhotoTag>> { updateTags(photo) }, TagsLoadErrorHandler).addTo(disposables)
        } else if (photo.tagsCount > 0) {
            updateTags(photo)
        } else {
            ToastUtils.show(R.string.error)
        }
    }

    /**
     * Updates the like optimistically. Unauthorized users get no effect. A photo whose info is not
     * loaded is fetched first, and this method is then retried with the updated photo.
     */
    private fun toggleLike(context: Context, photo: Photo, requiredState: Boolean) {
        var unauthorized: Boolean
        if (!AuthBridge.instance().isAuthorized()) {
            unauthorized = true
        } else {
            unauthorized = false
        }
        if (!unauthorized) {
            if (!photo.isInfoLoaded) {
                // the photo has to be loaded completely before it can be liked
                photoUpdater?.update(photo, true, { updatedPhoto: Photo -> toggleLike(context, updatedPhoto, requiredState) })
            } else {
                // Example: likesCount 10 and liking shows 11 at once. The server's count, say 12,
                // then replaces it. On failure, LikeRevertHandler restores 10 and unliked.
                val previousCount: Int = photo.likesCount
                photo.isLiked = requiredState
                if (requiredState) {
                    photo.likesCount = previousCount + 1
                } else {
                    photo.likesCount = previousCount - 1
                }
                WallLike(requiredState, photo.ownerId, photo.id, false, 1, 0, photo.accessKey).toUiObservable().doOnNext(Consumer<WallLike.Result> { result ->
                    photo.likesCount = result.likesCount
                    val likeState: Boolean = photo.isLiked
                    // If the user toggled again while the request was running, another request is
                    // sent for the newest state instead of broadcasting a state that is already
                    // out of date.
                    if (likeState != requiredState) {
                        toggleLike(context, photo, likeState)
                    } else {
                        notifyPhotoUpdated(photo)
                    }
                }).doOnError(LikeRevertHandler(photo, requiredState, previousCount)).doFinally(Action {
                    if (isCurrentAttachment(photo)) {
                        bindPhoto(photo)
                    }
                }).subscribe(RxUtil.emptyConsumer(), LikeErrorHandler).addTo(this.disposables)
            }
        }
    }

    private fun bindPhoto(photo: Photo) {
        if (isCurrentAttachment(photo)) {
            bindPhotoInfo(photo, false)
            // Goods and tags are refreshed here rather than in bindPanel, so event-driven rebinds
            // through photoListener leave them untouched.
            goodsView.setVisible(photo.hasTaggedGoods)
            tagsShower?.setTags(photo.tags)
            val location: String? = photo.address
            // -9000 marks a photo without coordinates
            if (photo.latitude != -9000.0 && photo.longitude != -9000.0) {
                locationView.show()
                // With no cached address, the old text is cleared first so the previous photo's
                // address never shows. The lookup result is applied only if the photo is still
                // current. An empty but non-null address is shown as is.
                if (location == null) {
                    locationView.setText("")
                    AddressGetter.getAddress(this.appContext, photo).subscribe(Consumer<String> { address ->
                        if (isCurrentAttachment(photo)) {
                            locationView.setText(address)
                        }
                    }).addTo(this.disposables)
                } else {
                    locationView.setText(location)
                }
            } else {
                locationView.hide()
            }
            // The divider depends on the location, description and goods views, so it is
            // recomputed after any of them changes.
            updateDividerVisibility()
        }
    }

    /**
     * Reattaches the listener to every button, undoing the document-specific click handlers that
     * bindDocument installs. When isPublished is true, the like selection and like count keep
     * their previous values.
     */
    private fun bindPanel(photo: Photo, description: String?, isLiked: Boolean, likeCount: Int, commentCount: Int, repostCount: Int, tagCount: Int, isPublished: Boolean) {
        val listener = PhotoActionListener(photo)
        likesView.setClickListener(listener)
        saveDocsView.setClickListener(listener)
        commentsView.setClickListener(listener)
        repostsView.setClickListener(listener)
        tagsView.setClickListener(listener)
        locationView.setClickListener(listener)
        goodsView.setClickListener(listener)
        likesView.setVisible(true)
        commentsView.setVisible(true)
        // Hidden for photos because bindDocument may have shown it for the previous item.
        saveDocsView.setVisible(false)
        tagsView.setVisible(tagCount > 0)
        if (description == null || description.isEmpty()) {
            descriptionView.hide()
        } else {
            descriptionView.show()
            // Links are parsed first, emoji are replaced next, and the result is linkified last.
            descriptionView.setText(LinkParser.linkify(Emoji.instance().replaceEmoji(LinkParser.parse(description)), false))
        }
        if (!isPublished) {
            likesView.isSelected= isLiked
            this.likeCount.setText(likeCount.formatCount())
        }
        // A zero count displays as an empty label, as implemented by formatCount.
        this.commentsView.setText(commentCount.formatCount())
        this.repostsView.setText(repostCount.formatCount())
        this.tagsView.setText(tagCount.formatCount())
        updateDividerVisibility()
    }

    private fun bindPhotoInfo(photo: Photo, isPublished: Boolean) {
        bindPanel(photo, photo.text, photo.isLiked, photo.likesCount, photo.commentsCount, photo.repostsCount, photo.tagsCount, isPublished)
    }

    /**
     * Hides every photo-only view and replaces the reposts click handler with a document share.
     * The save action is offered only when the document belongs to someone other than the current
     * user.
     */
    private fun bindDocument(document: DocumentAttachment) {
        val currentUserId: Int = AuthBridge.instance().getUid()
        goodsView.setVisible(false)
        likesView.setVisible(false)
        locationView.setVisible(false)
        commentsView.setVisible(false)
        tagsView.setVisible(false)
        descriptionView.setVisible(false)
        repostsView.setText("")
        updateDividerVisibility()
        repostsView.onClick {
            SharingBridge.instance().share(it.context, document)
        }
        saveDocsView.setVisible(document.getOwnerId()!=currentUserId)
        saveDocsView.onClick {saveDocument(document,it)}
    }

    /**
     * Adds the document to the user's documents while showing progress. On success the button is
     * hidden so the same document is not added twice, and errors go to DocsAddErrorHandler.
     */
    private fun saveDocument(document: DocumentAttachment, v: View) {
        DocsAdd(document.getOwnerId(), document.docId, document.accessKey).toUiObservable().wrapProgress(v.context).subscribe(Consumer<Boolean> {
            ToastUtils.show(R.string.doc_added)
            saveDocsView.setVisible(false)
        }, DocsAddErrorHandler).addTo(disposables)
    }

    /**
     * Opens the photo's post screen scrolled to its comments.
     */
    private fun openComments(context: Context, photo: Photo) {
        val navigator = PostsBridgeHolder.instance().forPhoto(photo)
        navigator.scrollToComments()
        navigator.open(context)
    }

    private fun notifyPhotoUpdated(photo: Photo) {
        // Event 113 is the same id the init block listens to, so this panel and any other listener
        // showing the photo refresh from the new values.
        NewsfeedController.notificationCenter.post(113, photo)
    }

    private fun updateDividerVisibility() {
        if (locationView.isVisible() || descriptionView.isVisible() || goodsView.isVisible()) {
            dividerView.show()
        } else {
            dividerView.hide()
        }
    }

    /**
     * Example: latitude 55.75 and longitude 37.62 give "geo:55.75,37.62?z=18&q=55.75,37.62". Any
     * throwable, such as the lack of an app that handles the intent, is passed to
     * onActivityNotFound. A context with no activity does nothing.
     */
    private fun openMap(context: Context, photo: Photo) {
        val activity: Activity? = context.toActivity()
        if (activity != null) {
            try {
                val location = photo.latitude.toString() + ',' + photo.longitude
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(("geo:" + location) + "?z=18&q=" + location)))
            } catch (t: Throwable) {
                ActivityUtils.onActivityNotFound(activity, false)
            }
        }
    }

    private fun isCurrentAttachment(photo: Photo): Boolean {
        // Matches by photo id and owner id, not by object identity, so a different Photo instance
        // of the same photo counts as current. Returns false for documents or before the first
        // bind.
        return attachment is PhotoAttachment && (attachment as PhotoAttachment).photoId == photo.id && attachment != null && attachment!!.getOwnerId() == photo.ownerId
    }

    private fun showTaggedGoods(context: Context, photo: Photo) {
        // Picking a tag opens its target link, and a null tag does nothing.
        TaggedGoodsHelper.showTaggedGoods(context, photo.ownerId, photo.id, photo.accessKey, ContentType.PHOTO) { tag: Tag? ->
            if (tag != null) {
                LinkUtils.openLink(context, tag.target().url(), tag.target().params())
            }
        }
    }

    private fun updateTags(photo: Photo) {
        if (isCurrentAttachment(photo)) {
            // Dropped if the user has moved to another item while tags were loading.
            tagsShower?.setTags(photo.tags)
            tagsShower?.show()
        }
    }

    fun bind(attachment: AttachmentWithMedia) {
        this.attachment = attachment
        // Photos with a zero photo id or owner id are treated like unsupported attachments, and
        // the panel is hidden.
        if (attachment is PhotoAttachment && attachment.photoId != 0 && attachment.getOwnerId() != 0) {
            bottomPanel.show()
            bindPhoto(attachment.photo)
            if (!attachment.photo.canComment) {
                // Commenting that is not allowed only dims the button. The click is still handled.
                commentsView.setAlpha(0.6f)
            } else commentsView.setAlpha(1f)
        } else if (attachment is DocumentAttachment) {
            bottomPanel.show()
            bindDocument(attachment)
        } else {
            bottomPanel.hide()
        }
    }

    fun getView(): View {
        return this.bottomPanel
    }

    fun onViewerChanged(viewer: PhotoViewer?) {
    }

    fun setPhotoUpdater(photoUpdater: PhotoUpdater?) {
        this.photoUpdater = photoUpdater
    }

    fun setTagsShower(tagsShower: TagsShower) {
        this.tagsShower = tagsShower
    }

    fun release() {
        // Must be called when the viewer is torn down. Otherwise the listener registered in init
        // keeps this controller reachable from the notification center.
        disposables.dispose()
        NewsfeedController.notificationCenter.removeListener(this.photoListener)
    }

    companion object {
        /**
         * Returns an empty string for zero and StringUtils.formatNumber's text for any other
         * value, including negatives.
         */
        private fun Int.formatCount(): String {
            return if (this != 0) {
                StringUtils.formatNumber(this)
            } else
                ""
        }
    }

    init{
        // 113: photo update events
        NewsfeedController.notificationCenter.addListener(113, this.photoListener)
    }

}

/*
 * Shows the owner's avatar and name, the date and a share button under the viewed picture.
 * showOwner shows what it is given. When no name is known, it asks callback.loadOwner and calls
 * itself again on the main thread with the answer. A nameless update for the owner already shown
 * with a name keeps that name. At most one load is pending at a time: a new load and clearOwner
 * both dispose the old one.
 */
package com.dalsaza.lite.media.vc

import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.bridges.ImageViewer
import com.vk.core.util.RxUtil
import com.vk.imageloader.view.VKImageView
import io.reactivex.disposables.Disposable
import io.reactivex.Single
import java.util.Date

/**
 * The messenger viewer's controls under the picture: who it is from and when, and a share
 * button. A shown owner without a name gets it (and the avatar) from [callback].
 */
class MediaViewerControlsVc(parent: ViewGroup, private val callback: Callback) {

    interface Callback {
        fun onShareClick()
        fun loadOwner(ownerId: Int): Single<OwnerInfo>
    }

    class OwnerInfo(val ownerId: Int, val name: String? = null, val avatar: String? = null)

    val view: View = LayoutInflater.from(parent.context).inflate(R.layout.media_viewer_controls, parent, false)
    private val avatarView: VKImageView = view.findViewById(R.id.media_owner_avatar)
    private val nameView: TextView = view.findViewById(R.id.media_owner_name)
    private val dateView: TextView = view.findViewById(R.id.media_date)
    private val shareButton: View = view.findViewById(R.id.media_share)
    /**
     * The pending loadOwner request, if any.
     */
    private var loading: Disposable? = null

    /**
     * The owner now shown; it is readable from outside and changed only through showOwner and
     * clearOwner.
     */
    var currentOwner: OwnerInfo? = null
        private set

    init {
        shareButton.setOnClickListener { callback.onShareClick() }
    }

    fun applyControlsMode(mode: ImageViewer.ControlsMode) {
        // Every mode other than HIDDEN shows the controls.
        view.visibility = if (mode == ImageViewer.ControlsMode.HIDDEN) View.GONE else View.VISIBLE
    }

    fun hideShareButton() {
        shareButton.visibility = View.GONE
    }

    fun clearOwner() {
        // Disposing first keeps a late answer from filling in the owner just cleared.
        loading?.dispose()
        currentOwner = null
        nameView.text = null
        avatarView.load(null)
        dateView.text = null
    }

    fun showOwner(owner: OwnerInfo, date: String?) {
        dateView.text = date
        val known = currentOwner
        // The date is still updated, but the name already loaded stays. For example, once owner 5
        // is shown with a name, showOwner(OwnerInfo(5)) changes only the date.
        if (owner.name == null && known != null && known.ownerId == owner.ownerId && known.name != null) return
        currentOwner = owner
        nameView.text = owner.name
        avatarView.load(owner.avatar)
        if (owner.name == null) {
            loading?.dispose()
            // The answer is switched to the main thread because it updates views. The date now on
            // screen is passed back in so that it stays.
            loading = callback.loadOwner(owner.ownerId).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ showOwner(it, dateView.text?.toString()) }, RxUtil.logError("MediaViewerControlsVc"))
        }
    }

    /** A time in seconds as a date and time; null for none. */
    fun formatDate(seconds: Long?): String? {
        seconds ?: return null
        // Seconds become milliseconds for Date; for example, 60 becomes 60000.
        val date = Date(seconds * 1000)
        // Both parts follow the device's date and time format settings.
        return DateFormat.getMediumDateFormat(view.context).format(date) + " " + DateFormat.getTimeFormat(view.context).format(date)
    }
}

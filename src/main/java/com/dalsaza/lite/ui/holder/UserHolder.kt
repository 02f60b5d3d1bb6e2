package com.dalsaza.lite.ui.holder

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.R
import com.facebook.drawee.view.GenericDraweeView
import com.vk.common.functions.VoidF1
import com.vk.dto.user.UserProfile
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.URL

/**
 * A row of one person or community: the photo (R.id.photo), the name (R.id.title) and a line under
 * it (R.id.subtitle); a tap on a clickable row goes to the click listener with the row's profile.
 */
open class UserHolder(parent: ViewGroup, layout: Int, clickable: Boolean, private val showOnline: Boolean, private val checkable: Boolean) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {

    lateinit var item: UserProfile
    protected val mTitle: TextView? = itemView.findViewById(R.id.title)
    protected val mSubtitle: TextView? = itemView.findViewById(R.id.subtitle)
    protected val mImage: GenericDraweeView = itemView.findViewById(R.id.photo)
    private var onItemClick: VoidF1<UserProfile>? = null
    private var loading: Disposable? = null

    init {
        if (clickable) itemView.setOnClickListener { onItemClick?.f(item) }
    }

    fun setOnItemClick(f: VoidF1<UserProfile>) {
        onItemClick = f
    }

    fun getString(res: Int): String = itemView.context.getString(res)

    fun bind(profile: UserProfile?) {
        if (profile != null) item = profile
        onBind(profile)
    }

    open fun onBind(obj: Any?) {
        bindProfile(obj as UserProfile)
    }

    /** The name, and the photo once read (from the web, or a content or resource URI). */
    open fun bindProfile(profile: UserProfile) {
        mTitle?.text = profile.fullName
        loading?.dispose()
        mImage.hierarchy.reset()
        val url = profile.photo ?: return
        loading = Observable.fromCallable {
            val uri = Uri.parse(url)
            val stream = if (uri.scheme == "http" || uri.scheme == "https") URL(url).openStream()
            else itemView.context.contentResolver.openInputStream(uri)!!
            stream.use { BitmapFactory.decodeStream(it) }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ mImage.hierarchy.setImage(BitmapDrawable(itemView.resources, it), 1f, true) }, { })
    }

    open fun isSelectable(): Boolean = checkable
}

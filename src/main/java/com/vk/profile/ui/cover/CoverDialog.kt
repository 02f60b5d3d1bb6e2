package com.vk.profile.ui.cover

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.imageloader.view.VKImageView
import com.vk.profile.e.LiveCoversTracker
import com.vk.profile.presenter.CommunityPresenter

/**
 * The live cover over the whole screen, under the community's name: a tap shows the next item; on
 * closing, the header's pager goes on from the item last shown. The info frame is hidden meanwhile.
 */
class CoverDialog(private val pager: CoverViewPager, activity: Activity, private val infoFrame: View?, presenter: CommunityPresenter, name: String) :
    Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
    private val model = pager.model!!
    private val image = VKImageView(activity)

    init {
        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(TextView(activity).apply { text = name })
        layout.addView(image, LinearLayout.LayoutParams(-1, -1))
        setContentView(layout)
        image.load(model.items[model.position])
        image.setOnClickListener {
            model.next()
            image.load(model.items[model.position])
        }
        infoFrame?.visibility = View.INVISIBLE
        val groupId = -presenter.getProfile().profile.uid
        LiveCoversTracker.trackReveal(true, "image", groupId)
        setOnDismissListener {
            infoFrame?.visibility = View.VISIBLE
            LiveCoversTracker.trackReveal(false, "image", groupId)
            model.attach(this.pager)
        }
    }
}

/*
 * Fades in each state view the paginated list shows: made visible at zero alpha, then animated to
 * opaque over 200 ms.
 */
package com.vk.profile.ui

import android.content.Context
import android.view.View
import com.vk.lists.AbstractPaginatedView

/** A paginated view whose states fade in. */
abstract class AnimationPaginatedView(context: Context) : AbstractPaginatedView(context) {

    override fun onShow(view: View) {
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(200).start()
    }
}

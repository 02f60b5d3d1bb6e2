package com.vk.bridges

import android.content.Context
import com.vk.profile.ui.BaseProfileFragment

/**
 * What other parts of the app use of the profiles part.
 */
object UsersBridge {

    /** Opens the profile of a user, or of a community for a negative id. */
    fun openProfile(context: Context, uid: Int) {
        BaseProfileFragment.ProfileFragmentBuilder(uid).go(context)
    }
}

fun usersBridge(): UsersBridge = UsersBridge

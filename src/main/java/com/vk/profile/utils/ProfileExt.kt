package com.vk.profile.utils

import com.dalsaza.lite.api.ExtendedUserProfile
import com.dalsaza.lite.auth.VKAccountManager

object ProfileExt {
    /** No gift is sent to oneself. */
    fun hideSendGift(profile: ExtendedUserProfile) = profile.profile.uid == VKAccountManager.getCurrent().uid
}

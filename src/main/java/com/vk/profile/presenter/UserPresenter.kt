package com.vk.profile.presenter

import com.dalsaza.lite.api.ExtendedUserProfile

/**
 * The presenter of a user's profile, for the rows that act on the user.
 */
class UserPresenter(val profile: ExtendedUserProfile)

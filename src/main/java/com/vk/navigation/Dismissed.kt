package com.vk.navigation

/** Something shown over a screen that navigation closes. */
interface Dismissed {
    fun dismiss()
}

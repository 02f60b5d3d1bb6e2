package com.vk.webapp.consts

object WebAppScreenNames {
    /** Service apps with their own screens. */
    enum class AppIds(val id: Int) {
        APP_ID_VK_PAY(105),
        APP_ID_GAMES(104)
    }
}

package com.vk.webapp.internal.data

/** How a web app was shared; the value is both the result's "type" and the result extra's name. */
enum class AppShareType(val value: String) {
    POST("post"),
    STORY("story"),
    QR("qr"),
    MESSAGE("message"),
    OTHER("other")
}

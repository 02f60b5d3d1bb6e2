package com.vk.webapp.internal.data

/** Whether a bridge call may run while the app is in the background. */
enum class BackgroundWork {
    ALLOWED,
    ALLOWED_WITHOUT_RESPONSE,
    FORBIDDEN
}

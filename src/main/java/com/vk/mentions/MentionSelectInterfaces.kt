package com.vk.mentions

import com.vk.dto.common.Attachment

/** Hooks of a screen where mentions are picked; each does nothing unless the screen needs it. */
interface MentionSelectInterfaces {
    fun onAttach() {}

    fun onAttachmentAdded(a: Attachment) {}

    fun onLoadError(th: Throwable) {}

    fun onLoadingChanged(isLoading: Boolean) {}

    fun onResume() {}

    fun onPause() {}
}

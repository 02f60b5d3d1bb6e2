package com.vk.im.ui.formatters

import com.vk.im.engine.models.Profile

/**
 * The name the messenger shows for a user or community; "…" while it is not known.
 */
class DisplayNameFormatter {
    fun format(profile: Profile?): String = profile?.name() ?: "…"
}

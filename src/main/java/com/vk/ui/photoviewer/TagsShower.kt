/*
 * Keeps the latest tag list. The dialog lists the tagged names, and choosing one opens that user's
 * profile.
 */
package com.vk.ui.photoviewer

import android.app.AlertDialog
import android.content.Context
import com.dalsaza.lite.R
import com.vk.dto.photo.PhotoTag
import com.vk.profile.ui.BaseProfileFragment

/** Lists the people marked on the photo; a name opens that person's profile. */
class TagsShower(private val context: Context) {
    private var tags: List<PhotoTag> = emptyList()

    fun setTags(tags: List<PhotoTag>?) {
        // A null list is stored as empty, so the dialog then lists no names.
        this.tags = tags ?: emptyList()
    }

    fun show() {
        // The list is captured so that a later setTags cannot change which tag a tap picks.
        val shown = tags
        AlertDialog.Builder(context)
            .setTitle(R.string.photo_tags_title)
            .setItems(shown.map { it.taggedName }.toTypedArray()) { _, which ->
                BaseProfileFragment.ProfileFragmentBuilder(shown[which].userId).go(context)
            }
            .show()
    }
}

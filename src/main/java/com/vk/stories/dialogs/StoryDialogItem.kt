/*
 * Builds list rows from a dialog plus profile data, or from a profile alone.
 */
package com.vk.stories.dialogs

import com.vk.im.engine.models.Profile
import com.vk.im.engine.models.ProfilesInfo
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.dialogs.Dialog

/** One person or chat in the "send story to" list, and whether it is picked. */
data class StoryDialogItem(val id: Int, val name: String, val photo: String?, val selected: Boolean) {
    companion object {
        fun create(dialog: Dialog, profiles: ProfilesSimpleInfo, selected: Boolean): StoryDialogItem {
            val user = profiles[dialog.id]
            // The dialog title wins, then the profile's full name, then ""; the photo is the
            // dialog's, else the profile's, else null.
            return StoryDialogItem(dialog.id, dialog.title ?: user?.fullName ?: "", dialog.photo ?: user?.photo, selected)
        }

        /**
         * Converts the profiles, then reuses the overload above.
         */
        fun create(dialog: Dialog, profiles: ProfilesInfo, selected: Boolean) = create(dialog, profiles.toSimpleInfo(), selected)

        fun create(profile: Profile, selected: Boolean) = StoryDialogItem(profile.profileId(), profile.name(), profile.avatar, selected)
    }
}

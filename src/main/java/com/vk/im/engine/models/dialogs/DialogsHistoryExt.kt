package com.vk.im.engine.models.dialogs

import com.vk.im.engine.models.ProfilesInfo

/** A page of the dialog list with the people it names. */
class DialogsHistoryExt(private val history: DialogsHistory, private val profiles: ProfilesInfo) {
    fun getHistory() = history

    fun getProfiles() = profiles
}

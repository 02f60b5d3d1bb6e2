package com.vk.updates.core

/**
 * What the update logic asks of its host: the dialogs it shows and the clock it reads.
 */
interface InAppUpdatesCallbacks {
    fun showUpdateAvailableDialog(availability: UpdateInfo)

    fun onInAppUpdateDownloaded(version: Int)

    fun getCurrentTime(): Long

    class UpdateInfo
}

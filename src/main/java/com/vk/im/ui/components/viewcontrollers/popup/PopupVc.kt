package com.vk.im.ui.components.viewcontrollers.popup

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import com.dalsaza.lite.R

/** The messenger's dialogs over a screen: confirmations and a progress. */
class PopupVc(private val context: Context) {

    val confirms = Confirms()
    val progress = Progress()

    inner class Confirms {
        /** Asks before deleting; [onConfirm] runs on "Delete". */
        fun showDeleteConfirm(onConfirm: () -> Unit) {
            AlertDialog.Builder(context)
                .setMessage(R.string.im_delete_confirm)
                .setPositiveButton(R.string.im_delete) { _, _ -> onConfirm() }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }

    @Suppress("DEPRECATION")
    inner class Progress {
        /** Shows a spinner; cancelling it (when [cancelable]) runs [onCancel]. */
        fun show(onCancel: () -> Unit, cancelable: Boolean) {
            val dialog = ProgressDialog(context)
            dialog.setMessage(context.getString(R.string.loading))
            dialog.setCancelable(cancelable)
            dialog.setOnCancelListener { onCancel() }
            dialog.show()
        }
    }
}

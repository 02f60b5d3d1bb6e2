package com.vk.attachpicker.widget

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context

/** A small dialog with a spinner and a message, shown while something loads. */
object LoadingDialog {
    @JvmStatic
    fun create(context: Context, message: Int?): Dialog = ProgressDialog(context).apply {
        if (message != null) setMessage(context.getString(message))
        setCancelable(false)
    }

    @JvmStatic
    fun dismiss(dialog: Dialog?) {
        if (dialog != null && dialog.isShowing) dialog.dismiss()
    }
}

package com.vk.core.dialogs.alert

import android.content.Context
import androidx.appcompat.app.AlertDialog

/** The app's alert dialogs. */
object VkAlertDialog {
    class Builder(context: Context) : AlertDialog.Builder(context, androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert)
}

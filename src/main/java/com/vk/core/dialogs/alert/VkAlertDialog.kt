package com.vk.core.dialogs.alert

import android.app.AlertDialog
import android.content.Context

/** The app's alert dialog. */
class VkAlertDialog {

    class Builder(context: Context) : AlertDialog.Builder(context)
}

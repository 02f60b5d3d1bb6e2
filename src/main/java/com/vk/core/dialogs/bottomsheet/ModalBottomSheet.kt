package com.vk.core.dialogs.bottomsheet

import android.app.Dialog
import android.content.Context

/** A sheet that slides up from the bottom of the screen. */
open class ModalBottomSheet(context: Context) : Dialog(context)

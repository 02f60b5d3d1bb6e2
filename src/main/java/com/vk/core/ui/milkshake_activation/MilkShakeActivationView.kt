package com.vk.core.ui.milkshake_activation

import android.content.Context
import android.widget.FrameLayout

/** The overlay that is shown over the app while the new design is switched on. */
class MilkShakeActivationView(context: Context) : FrameLayout(context)

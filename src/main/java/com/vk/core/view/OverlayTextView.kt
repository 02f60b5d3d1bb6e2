package com.vk.core.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/** A counter button of the photo viewer: an icon with a count beside it. */
class OverlayTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs)

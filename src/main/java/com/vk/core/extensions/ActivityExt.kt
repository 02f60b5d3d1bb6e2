/*
 * True once the activity is finishing or has been destroyed.
 */
package com.vk.core.extensions

import android.app.Activity

fun Activity.isDestroyedOrFinishing(): Boolean = isFinishing || isDestroyed

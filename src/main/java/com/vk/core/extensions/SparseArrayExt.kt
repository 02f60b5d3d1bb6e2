package com.vk.core.extensions

import android.util.SparseIntArray

operator fun SparseIntArray.set(key: Int, value: Int) = put(key, value)

package com.vk.core.extensions

import android.util.SparseIntArray

operator fun SparseIntArray.set(key: Int, value: Int) = put(key, value)

/** Puts every key and value of [other] into this array. */
fun <T> android.util.SparseArray<T>.putAll(other: android.util.SparseArray<T>) {
    for (i in 0 until other.size()) put(other.keyAt(i), other.valueAt(i))
}

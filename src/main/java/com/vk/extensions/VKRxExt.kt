package com.vk.extensions

import com.dalsaza.lite.VKActivity
import io.reactivex.disposables.Disposable

object VKRxExt {
    /** Disposes the work when the activity is destroyed. */
    fun bindTo(disposable: Disposable, activity: VKActivity) {
        activity.bind(disposable)
    }
}

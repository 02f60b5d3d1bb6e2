package com.dalsaza.lite

import androidx.fragment.app.FragmentActivity
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** An activity that ends the work bound to it when it is destroyed. */
open class VKActivity : FragmentActivity() {
    private val disposables = CompositeDisposable()

    fun bind(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }
}

/*
 * A shared error callback that shows a toast for a Throwable via showToastError; SearchHolder uses
 * it when adding a friend fails.
 */
package com.vk.search.holder

import com.vk.api.base.showToastError

internal class ShowToastErrorFunction private constructor() :
    Function1<Throwable, Unit> {
    companion object {
        val instance: ShowToastErrorFunction =
            ShowToastErrorFunction()
    }

    override fun invoke(p1: Throwable): Unit = p1.showToastError()
}

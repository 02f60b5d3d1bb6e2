/*
 * A shared function that logs a Throwable through L.e, for use as an error callback.
 */
package com.vk.search.holder

import com.vk.log.L

internal class LogErrorFunction private constructor() :
    Function1<Throwable, Unit> {
    companion object {
        val instance: LogErrorFunction =
            LogErrorFunction()
    }

    override fun invoke(p1: Throwable): Unit = p1.let { L.e(it) }
}

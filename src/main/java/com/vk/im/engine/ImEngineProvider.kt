package com.vk.im.engine

/** The app's one messaging engine. */
object ImEngineProvider {
    private val engine by lazy { ImEngine() }

    @JvmStatic
    fun get(): ImEngine = engine
}

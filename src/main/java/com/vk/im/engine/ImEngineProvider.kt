package com.vk.im.engine

/** The app's one messaging engine. */
object ImEngineProvider {
    @JvmStatic
    fun get(): ImEngine = ImEngine.instance()
}

package com.vk.im.engine.cmd

import com.vk.im.engine.ImEngine

/** One engine command; runs on the engine's thread and gives its result. */
abstract class ImEngineCmd<T> {
    abstract fun onExecute(env: ImEngine): T
}

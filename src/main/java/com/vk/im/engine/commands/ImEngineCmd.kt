package com.vk.im.engine.commands

import com.vk.im.engine.ImEngine

/**
 * One engine command; [onExecute] runs off the main thread and may block.
 */
abstract class ImEngineCmd<V> {
    abstract fun onExecute(env: ImEngine): V
}

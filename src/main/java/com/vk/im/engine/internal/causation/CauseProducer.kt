package com.vk.im.engine.internal.causation

/**
 * Names who submitted an engine command, for the log when it fails: the tag, with the stack trace
 * of the place that asked.
 */
object CauseProducer {
    fun produce(tag: String, cause: Throwable): Any = Exception("Submitted by $tag", cause)
}

package com.vk.core.util

/** One of two values: Left (for example a page offset) or Right (for example a page cursor). */
sealed class Either<out L, out R> {
    class Left<out L>(val value: L) : Either<L, Nothing>()

    class Right<out R>(val value: R) : Either<Nothing, R>()
}

/*
 * True only for non-null text of at least one character.
 */
package com.vk.core.extensions

fun CharSequence?.isNotNullOrEmpty(): Boolean = !isNullOrEmpty()

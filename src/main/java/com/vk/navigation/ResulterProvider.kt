package com.vk.navigation

/**
 * A host that takes results back from the screens it opens.
 */
interface ResulterProvider

package com.vk.webapp.cache

/** Open web-app screens kept by app id, to come back to. */
interface AppsCache {
    fun remove(appId: Int): CacheEntry?
    fun put(appId: Int, entry: CacheEntry): CacheEntry?

    /** One kept screen. */
    class CacheEntry
}

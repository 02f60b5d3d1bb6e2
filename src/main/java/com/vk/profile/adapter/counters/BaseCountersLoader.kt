package com.vk.profile.adapter.counters

import com.dalsaza.lite.api.ExtendedUserProfile
import io.reactivex.Observable

/**
 * Loads the preview of one of a profile's counters (its first track, its photos...).
 */
abstract class BaseCountersLoader<T : Any> {

    protected abstract fun loadCounters(extendedUserProfile: ExtendedUserProfile): Observable<T>

    /** The preview that [cache] keeps for this profile, or else a fresh one, which it then keeps. */
    fun load(profile: ExtendedUserProfile, cache: CountersCacheManager): Observable<T> {
        val key = javaClass.name + ":" + profile.profile.uid
        @Suppress("UNCHECKED_CAST")
        val kept = cache.get(key) as T?
        return if (kept != null) Observable.just(kept) else loadCounters(profile).doOnNext { cache.put(key, it) }
    }
}

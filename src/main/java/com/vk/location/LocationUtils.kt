package com.vk.location

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import io.reactivex.Observable

/**
 * Where the device is: the latest fix of its location providers.
 */
object LocationUtils {

    /** The newest known location; an error without the permission or any fix. */
    @SuppressLint("MissingPermission")
    fun requestLocation(activity: Activity): Observable<Location> = Observable.fromCallable {
        if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw SecurityException("No location permission")
        }
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
            ?: throw IllegalStateException("No location known")
    }
}

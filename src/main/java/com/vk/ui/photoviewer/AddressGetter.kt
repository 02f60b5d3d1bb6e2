package com.vk.ui.photoviewer

import android.content.Context
import android.location.Geocoder
import com.vk.dto.photo.Photo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale

/** The address of the place where a photo was taken; its coordinates when none is known. */
object AddressGetter {
    @Suppress("DEPRECATION")
    fun getAddress(context: Context, photo: Photo): Observable<String> = Observable.fromCallable {
        val found = if (Geocoder.isPresent()) Geocoder(context, Locale.getDefault()).getFromLocation(photo.latitude, photo.longitude, 1) else null
        found?.firstOrNull()?.getAddressLine(0) ?: String.format(Locale.US, "%.5f, %.5f", photo.latitude, photo.longitude)
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

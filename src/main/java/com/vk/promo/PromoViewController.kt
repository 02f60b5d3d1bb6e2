package com.vk.promo

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.core.serialize.Serializer

/** One promo slide: makes its view in the container and keeps its state through the Serializer. */
interface PromoViewController : Serializer.StreamParcelable {
    fun createView(inflater: LayoutInflater, container: ViewGroup, navigator: PromoNavigator): View

    fun onDestroy()

    fun onConfigurationChanged(config: Configuration?)
}

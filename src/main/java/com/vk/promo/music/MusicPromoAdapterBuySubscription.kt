/*
 * A one-row RecyclerView adapter whose only row is a Button labelled with the buy text; tapping it
 * passes the subscription held by the model to the onBuy callback.
 */
package com.vk.promo.music

import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.R
import com.vk.dto.common.data.Subscription
import com.vk.music.subscription.button.DefaultBuyMusicSubscriptionButtonModel

/** The buy button: passes the model's subscription to onBuy. */
class MusicPromoAdapterBuySubscription(
    private val model: DefaultBuyMusicSubscriptionButtonModel,
    private val onBuy: (Subscription) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(Button(parent.context).apply { setText(R.string.promo_music_buy) }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The subscription is read from the model when the button is tapped, not when the row is
        // bound.
        holder.itemView.setOnClickListener { onBuy(model.subscription) }
    }
}

/*
 * Shows each MusicPromoAdapterOptions1 as a TextView made in code. Binding sets the row's text, a
 * start-side icon and a bold or normal weight from the item.
 */
package com.vk.promo.music

import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen

/** The feature rows of the promo, each an icon beside its text. */
class MusicPromoAdapterOptions(private val items: List<MusicPromoAdapterOptions1>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context).apply {
            // 12 dp between the icon and the text, converted to pixels for the current screen.
            compoundDrawablePadding = Screen.dp(12)
        }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        (holder.itemView as TextView).apply {
            setText(item.textRes)
            // The relative start slot puts the icon on the right in right-to-left layouts; the
            // zeros leave the other three sides empty.
            setCompoundDrawablesRelativeWithIntrinsicBounds(item.iconRes, 0, 0, 0)
            // A null typeface keeps the default family and sets only the style. Both branches set
            // it, so a recycled row that was bold turns normal again.
            setTypeface(null, if (item.accent) Typeface.BOLD else Typeface.NORMAL)
        }
    }
}

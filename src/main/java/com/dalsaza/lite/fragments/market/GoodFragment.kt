/*
 * Builds its view in code from the Good that Builder serialized into the arguments. The view is a
 * vertical layout of three text views: the title, the formatted price and the description. The
 * title is also set as the activity title. Builder also stores the source's enum name, which this
 * fragment does not read.
 */
package com.dalsaza.lite.fragments.market

import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.core.util.PriceFormatter
import com.vk.dto.common.Good
import com.vk.navigation.Navigator

/**
 * A good of a market: its title, price and description.
 */
@Suppress("DEPRECATION")
class GoodFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Builder accepts a null good, but then this cast throws, so a good must be passed.
        val good = arguments.getSerializable(GOOD) as Good
        activity.title = good.title
        val layout = LinearLayout(inflater.context)
        layout.orientation = LinearLayout.VERTICAL
        for (text in listOf(good.title, PriceFormatter().format(good.price, good.price_currency_name, true), good.description)) {
            layout.addView(TextView(inflater.context).apply { this.text = text })
        }
        return layout
    }

    /** Opens the good, saying where it was opened from. */
    class Builder(source: Source, good: Good?) : Navigator(GoodFragment::class.java) {
        init {
            args.putSerializable(GOOD, good)
            // The enum constant's name is stored, so group_module is stored as "group_module".
            args.putString(SOURCE, source.name)
        }

        fun go(context: Context?) = open(context)

        enum class Source {
            group_module
        }
    }

    companion object {
        const val GOOD = "good"
        const val SOURCE = "source"
    }
}

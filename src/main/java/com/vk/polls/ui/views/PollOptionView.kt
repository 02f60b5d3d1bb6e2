package com.vk.polls.ui.views

import android.content.Context
import android.graphics.Color
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.dto.polls.Poll
import com.vk.dto.polls.PollOption

/**
 * One answer of a poll: a check box with the answer's text, on a background that fills as the box
 * is checked, and after the vote by the answer's share.
 */
class PollOptionView(context: Context, private val poll: Poll, private val option: PollOption) : LinearLayout(context) {
    var onOptionCheckedListener: OnOptionCheckedListener? = null
    val checkBox = CheckBox(context)
    val label = TextView(context)

    init {
        orientation = HORIZONTAL
        background = PollOptionDrawable()
        addView(checkBox)
        addView(label)
        label.text = option.text
        checkBox.setOnCheckedChangeListener(PollOptionCheckedChangeListener(this))
    }

    /** After the vote: the share in percent, the user's own answers checked, nothing to change. */
    fun showResult() {
        checkBox.isChecked = option.id in poll.answerIds
        checkBox.isEnabled = false
        label.text = "${option.text} · ${Math.round(option.rate)}%"
        (background as PollOptionDrawable).apply {
            setFillColor(resolveColor(poll.style))
            level = Math.round(option.rate * 100)
        }
    }

    interface OnOptionCheckedListener {
        fun onOptionChecked(id: Int, checked: Boolean)
    }

    companion object {
        @JvmStatic
        fun optionOf(v: PollOptionView) = v.option

        @JvmStatic
        fun pollOf(v: PollOptionView) = v.poll

        /** The fill: the poll's colour, or a plain blue, at a quarter opacity. */
        fun resolveColor(style: String?): Int =
            (if (style == null) 0x5181B8 else style.toInt(16)) or 0x40000000
    }
}

/*
 * Reacts when a poll option is checked or unchecked. It first tells the option view's listener the
 * option id and new state. It then recolors the background drawable and sets how full it is drawn.
 */
package com.vk.polls.ui.views;

import android.graphics.drawable.Drawable;
import android.widget.CompoundButton;

final class PollOptionCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final PollOptionView pollView;

    PollOptionCheckedChangeListener(PollOptionView v) {
        this.pollView = v;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        PollOptionView.OnOptionCheckedListener listener = this.pollView.getOnOptionCheckedListener();
        // The listener is optional: with none set, notification is skipped but the background is
        // still updated below.
        if (listener != null) {
            listener.onOptionChecked(PollOptionView.optionOf(this.pollView).getId(), isChecked);
        }
        Drawable drawable = this.pollView.getBackground();
        // Only a PollOptionDrawable background is recolored and refilled; any other background is
        // left untouched.
        if (drawable instanceof PollOptionDrawable) {
            PollOptionDrawable pollOptionDrawable = (PollOptionDrawable) drawable;
            // The color is resolved from the poll's current style on every change, not cached.
            pollOptionDrawable.setFillColor(PollOptionView.Companion.resolveColor(PollOptionView.pollOf(this.pollView).getStyle()));
            // the level drives how much of the option is filled
            pollOptionDrawable.setLevel(isChecked ? 10000 : 0);
            // Forces a redraw so the new color and level show at once.
            drawable.invalidateSelf();
        }
    }
}

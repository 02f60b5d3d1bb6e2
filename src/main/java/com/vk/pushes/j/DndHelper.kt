/*
 * Keeps two kinds of do-not-disturb state. The global one is stored through Prefs as an end time
 * in TimeProvider milliseconds. The per-dialog one lives in the "notify" shared preferences under
 * three keys for each dialog: the mute end time, the period last chosen and the time the chat was
 * last unmuted. setChatDnd and clearChatDnd write these keys, and getDndOption reads them to
 * suggest the next period. Changes to the global state are reported to
 * NotificationHelper.onDndChanged.
 */
package com.vk.pushes.j

import android.content.Context

import com.vk.core.network.TimeProvider
import com.vk.core.util.Prefs
import com.vk.core.util.TimeUtils
import com.dalsaza.lite.R

import java.util.concurrent.TimeUnit

object DndHelper {

    /**
     * Snooze lengths in milliseconds, unlike DND_PERIODS below, which are in seconds.
     */
    private val SNOOZE_DURATIONS = listOf(
        TimeUnit.HOURS.toMillis(1),
        TimeUnit.HOURS.toMillis(8),
        TimeUnit.HOURS.toMillis(24)
    )

    private val RECENT_CHAT_THRESHOLD = TimeUnit.HOURS.toSeconds(4)

    /**
     * Chat mute periods in seconds, index-matched with the R.array.dnd_options labels; setChatDnd
     * stores Int.MAX_VALUE as the end time itself, so that mute never expires in isChatDndActive.
     */
    private val DND_PERIODS = listOf(
        TimeUnit.HOURS.toSeconds(1).toInt(),
        TimeUnit.HOURS.toSeconds(24).toInt(),
        TimeUnit.DAYS.toSeconds(7).toInt(),
        Int.MAX_VALUE
    )

    fun getDndUntil(): Long {
        return Prefs.getDndTime()
    }

    /**
     * Returns the new end time; for example, a 1-hour snooze adds 3,600,000 ms to the current
     * TimeProvider time.
     */
    fun setDndUntil(context: Context, duration: Long): Long {
        val until = currentTime() + duration
        Prefs.setDndTime(until)
        NotificationHelper.onDndChanged(context)
        return until
    }

    fun clearDnd(context: Context) {
        // A stored 0 is below any positive current time, so isDndActive reads it as off.
        Prefs.setDndTime(0)
        NotificationHelper.onDndChanged(context)
    }

    fun isDndActive(): Boolean {
        val dndUntil = getDndUntil()
        val now = currentTime()
        return dndUntil > now
    }

    fun getDndEndTime(context: Context, dialogId: Int): Int {
        return context.getSharedPreferences("notify", Context.MODE_PRIVATE)
            .getInt(String.format("dnd%d", dialogId), 0)
    }

    fun isChatDndActive(context: Context, dialogId: Int): Boolean {
        val endTime = getDndEndTime(context, dialogId)
        return endTime > TimeUtils.currentTime()
    }

    /** Mutes the chat for the option's period, which is kept for the chat's next suggestion. */
    fun setChatDnd(context: Context, dialogId: Int, option: DndOption) {
        val period = option.periodSeconds
        val end = if (period == Int.MAX_VALUE) period else TimeUtils.currentTime() + period
        context.getSharedPreferences("notify", Context.MODE_PRIVATE).edit().putInt(String.format("dnd%d", dialogId), end)
            .putInt(String.format("chat_dnd_period%d", dialogId), period).apply()
    }

    /** Unmutes the chat; muting it again within 4 hours suggests the next period. */
    fun clearChatDnd(context: Context, dialogId: Int) {
        context.getSharedPreferences("notify", Context.MODE_PRIVATE).edit().remove(String.format("dnd%d", dialogId))
            .putInt(String.format("chat_enabled_time%d", dialogId), TimeUtils.currentTime()).apply()
    }

    // Suggests the period after the last chosen one while the chat was re-enabled recently
    fun getDndOption(context: Context, dialogId: Int?): DndOption {
        val prefs = context.getSharedPreferences("notify", Context.MODE_PRIVATE)
        val options = context.resources.getStringArray(R.array.dnd_options)
        
        // A dialog never unmuted reads 0 here, so now - 0 exceeds the 4-hour threshold and the
        // first period is offered; a null dialogId formats as "null" in the key.
        val chatEnabledTime = prefs.getInt(String.format("chat_enabled_time%d", dialogId), 0)
        val now = TimeUnit.MILLISECONDS.toSeconds(currentTime())
        
        if (now - chatEnabledTime > RECENT_CHAT_THRESHOLD) {
            return DndOption(DND_PERIODS[0], options[0])
        }
        
        val savedPeriod = prefs.getInt(String.format("chat_dnd_period%d", dialogId), 0)
        val selectedIdx = DND_PERIODS.indexOf(savedPeriod)
        
        // The last period, which has no end, stays suggested once chosen, since nothing follows
        // it.
        if (selectedIdx == DND_PERIODS.size - 1) {
            return DndOption(DND_PERIODS[selectedIdx], options[selectedIdx])
        }
        
        val totalLength = DND_PERIODS.size
        // A saved period not in DND_PERIODS, including the default 0, gives index -1 and falls
        // back to the first period.
        if (selectedIdx < 0 || totalLength <= selectedIdx) {
            return DndOption(DND_PERIODS[0], options[0])
        }
        
        // For example, 24 h saved at index 1 with the chat unmuted 2 hours ago suggests index 2,
        // the 7-day period.
        val nextIdx = selectedIdx + 1
        return DndOption(DND_PERIODS[nextIdx], options[nextIdx])
    }

    private fun currentTime(): Long {
        return TimeProvider.currentTime()
    }

    fun getSnoozeDurations(): List<Long> {
        return SNOOZE_DURATIONS
    }

    class DndOption(val periodSeconds: Int, val label: String)
}

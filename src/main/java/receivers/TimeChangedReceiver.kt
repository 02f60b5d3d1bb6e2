package receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.vk.utils.g.ServerClock

/** The user changed the clock, date or time zone. */
class TimeChangedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) = ServerClock.onTimeChanged()
}

package receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.vk.utils.g.ServerClock

/** The hourly alarm: sync the server time again. */
class TimeSyncRequestedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) = ServerClock.syncNow(context)
}

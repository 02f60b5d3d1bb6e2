package receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.vk.utils.g.ServerClock

/** Waits for the network while a sync could not run offline. */
class ConnectivityCheckerReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (manager.activeNetworkInfo?.isConnected == true) ServerClock.syncNow(context)
    }
}

/*
 * Builds one queue-sync manager on first read, for the uid signed in at that moment, backed by the
 * API manager and a cached thread pool.
 */
package b.h.u

import com.dalsaza.lite.auth.VKAccountManager
import com.vk.api.internal.ApiManager
import com.vk.queue.sync.QueueSyncManager
import java.util.concurrent.Executors

/**
 * The app's event-queue manager, for the signed-in user.
 */
object VkQueueSyncManager {

    @JvmStatic
    val instance: QueueSyncManager by lazy {
        QueueSyncManager(VKAccountManager.getCurrent().uid, ApiManager.instance, Executors.newCachedThreadPool())
    }
}

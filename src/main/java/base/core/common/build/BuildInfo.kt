package base.core.common.build

import com.vk.core.util.AppContextHolder

object BuildInfo {
    /** The app's version name from its manifest. */
    @JvmStatic
    val versionName: String?
        get() = AppContextHolder.context.let { it.packageManager.getPackageInfo(it.packageName, 0).versionName }
}

package shared.lib.mvp

/** A presenter of the MVP screens: told when its screen goes away. */
interface BaseContract {
    fun onDestroy() {}
}

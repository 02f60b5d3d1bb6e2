package shared.lib.mvp

/** A presenter of the MVP screens: told when its screen goes away. */
interface BaseContract {
    fun onDestroy() {}

    /** A screen of the MVP screens, driven by a presenter of type P. */
    interface View<P>
}

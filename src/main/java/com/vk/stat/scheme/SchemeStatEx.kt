package com.vk.stat.scheme

object SchemeStatEx {
    /** The screen's name in statistics events. */
    @JvmStatic
    fun toStatName(screen: SchemeStat.EventScreen): String = screen.name.lowercase()
}

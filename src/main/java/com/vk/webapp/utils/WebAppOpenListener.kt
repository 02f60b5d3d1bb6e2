/*
 * Receives a web app's id when it opens and when it closes.
 */
package com.vk.webapp.utils

interface WebAppOpenListener {
    fun onAppOpened(appId: Int)
    fun onAppClosed(appId: Int)
}

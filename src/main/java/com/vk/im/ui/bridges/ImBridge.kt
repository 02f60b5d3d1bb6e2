package com.vk.im.ui.bridges

/**
 * What the messenger's screens and notifications are given by the app that hosts them. The
 * failed-send notifications need nothing from it.
 */
interface ImBridge

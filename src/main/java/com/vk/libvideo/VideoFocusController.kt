package com.vk.libvideo

/** Decides which of the inline videos on screen has the focus (plays). */
interface VideoFocusController

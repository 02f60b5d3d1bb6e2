package com.vk.libvideo.autoplay

/**
 * The autoplay state of an inline video; info items only carry it.
 */
class AutoPlay

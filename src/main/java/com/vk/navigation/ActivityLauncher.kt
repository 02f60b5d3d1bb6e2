package com.vk.navigation

/** Something that can start activities for its screen. */
interface ActivityLauncher

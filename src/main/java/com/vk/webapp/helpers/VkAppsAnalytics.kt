package com.vk.webapp.helpers

/** The analytics of one open web app. */
class VkAppsAnalytics

package com.vk.webapp.commands

/** Asks for the permissions that web-app commands need. */
class VkUiPermissionsHandler

package com.vk.webapp

/** An event for open web-app screens, sent on [VkUiRxEvent]'s bus. */
class VkUiEvent

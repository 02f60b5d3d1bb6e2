package com.vk.dto.profile

/**
 * The catch-up link shown in a profile header, with the code that its analytics carry.
 */
class HeaderCatchUpLink(val trackCode: String?)

package com.vk.dto.masks

/**
 * A camera mask of a catalog; isNew marks one the user has not seen yet.
 */
data class Mask(val maskId: String, val isNew: Boolean)

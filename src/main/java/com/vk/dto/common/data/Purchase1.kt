package com.vk.dto.common.data

/** Something sold through Play billing, named by its product id there. */
abstract class Purchase1(val productId: String)

package com.vk.api.base

/**
 * One page of items from the API and how many there are in all.
 */
class VkPaginationList<T>(val items: List<T>, val total: Int)

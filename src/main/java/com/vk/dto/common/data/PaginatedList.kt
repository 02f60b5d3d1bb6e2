package com.vk.dto.common.data

/** One page of a list from the server, with the list's total size there. */
class PaginatedList<T>(items: List<T>, val total: Int) : ArrayList<T>(items)

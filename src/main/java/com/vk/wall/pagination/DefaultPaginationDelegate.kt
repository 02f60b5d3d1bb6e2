package com.vk.wall.pagination

import com.vk.lists.PaginationHelper

/** A post's comments newest first. */
class DefaultPaginationDelegate(helper: PaginationHelper) : PaginationDelegateAdapter(helper) {
    override val sort = "desc"
}

package com.vk.wall.pagination

import com.dalsaza.lite.api.wall.GetCommentsResult
import com.vk.lists.PaginationHelper

/** The replies of a comment's thread, oldest first, up to all the thread's replies. */
class ThreadPaginationDelegate(helper: PaginationHelper) : PaginationDelegateAdapter(helper) {
    override fun total(result: GetCommentsResult) = result.count
}

package com.vk.wall.pagination

import com.dalsaza.lite.api.wall.GetCommentsResult
import com.vk.lists.PaginationHelper

/**
 * Pages a post's top-level comments oldest first: the next page starts after the comments loaded,
 * until the level's count is reached or a page comes back empty.
 */
abstract class PaginationDelegateAdapter(protected val helper: PaginationHelper) : PaginationDelegate {
    override val sort = "asc"

    override fun onPageLoaded(result: GetCommentsResult) {
        helper.nextOffset += result.items.size
        helper.hasMore = result.items.isNotEmpty() && helper.nextOffset < total(result)
    }

    protected open fun total(result: GetCommentsResult) = result.currentLevelCount
}

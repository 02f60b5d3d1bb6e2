package com.vk.wall.pagination

import com.dalsaza.lite.api.wall.GetCommentsResult

/** How a comments list is paged: the order asked for, and how a loaded page moves the paging on. */
interface PaginationDelegate {
    /** The API sort: "asc" oldest first, "desc" newest first. */
    val sort: String

    fun onPageLoaded(result: GetCommentsResult)
}

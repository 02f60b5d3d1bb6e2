package com.vk.api.comments

import com.dalsaza.lite.R

/** An order of a post's comments; its position is the pagination mode (0 oldest first). */
enum class CommentsOrder(val titleRes: Int) {
    OLDEST_FIRST(R.string.comments_order_oldest),
    NEWEST_FIRST(R.string.comments_order_newest)
}

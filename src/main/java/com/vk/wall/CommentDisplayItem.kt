package com.vk.wall

import com.dalsaza.lite.NewsComment

/** A comment as a list row, with the comment it replies to when that one is in the list. */
data class CommentDisplayItem(val commentItem: NewsComment, val replyItem: NewsComment?)

package com.dalsaza.lite.api.wall

import com.dalsaza.lite.NewsComment

/**
 * A page of comments: count is all comments under the post (or thread), currentLevelCount those
 * of the level paged through; canPost whether the user may comment.
 */
class GetCommentsResult(val items: List<NewsComment>, val count: Int, val currentLevelCount: Int, val canPost: Boolean)

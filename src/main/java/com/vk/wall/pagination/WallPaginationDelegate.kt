package com.vk.wall.pagination

import com.vk.lists.PaginationHelper

/** A post's comments as on a wall: oldest first. */
class WallPaginationDelegate(helper: PaginationHelper) : PaginationDelegateAdapter(helper)

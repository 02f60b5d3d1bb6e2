package com.vk.dto.common.data

/** A user who liked something. */
class LikeInfo(val uid: Int)

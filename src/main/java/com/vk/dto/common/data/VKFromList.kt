package com.vk.dto.common.data

/** One page of a list, with the cursor of the next page (null on the last). */
class VKFromList<T>(var nextFrom: String?) : ArrayList<T>()

package com.vk.dto.common.data

import org.json.JSONObject

/**
 * One page of a list from the API, with the list's total size on the server.
 */
open class VKList<T> : ArrayList<T>() {
    var total: Int = 0

    companion object {
        /** The list of an API answer's {"count": n, "items": [...]}, each item read by [item]. */
        @JvmStatic
        fun <T> parse(response: JSONObject?, item: (JSONObject) -> T): VKList<T> {
            val list = VKList<T>()
            val items = response?.optJSONArray("items")
            for (i in 0 until (items?.length() ?: 0)) list.add(item(items!!.getJSONObject(i)))
            list.total = response?.optInt("count") ?: 0
            return list
        }
    }

    fun total(): Int = total
}

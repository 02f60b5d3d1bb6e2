/*
 * Fetches the goods tagged on a piece of content and shows their titles in a dialog. The tag
 * chosen with a tap is handed to the caller when the dialog goes away, and a failed request shows
 * an error toast instead.
 */
package com.vk.market.attached

import android.app.AlertDialog
import android.content.Context
import com.dalsaza.lite.R
import com.vk.api.base.ApiRequest
import com.vk.api.base.ThrowableExt
import com.vk.dto.tags.Tag
import org.json.JSONObject
import java.util.Locale

/** Lists the goods tagged on a piece of content (tags.getTaggedGoods) to pick one. */
object TaggedGoodsHelper {

    private class TagsGetTaggedGoods(ownerId: Int, contentId: Int, accessKey: String?, type: Tag.ContentType) :
        ApiRequest<List<Tag>>("tags.getTaggedGoods") {
        init {
            param("owner_id", ownerId)
            param("content_id", contentId)
            param("access_key", accessKey)
            // The enum name is sent in lower case with a fixed locale, so the casing does not
            // change with the device language.
            param("content_type", type.name.lowercase(Locale.US))
        }

        override fun parse(response: JSONObject): List<Tag> {
            val items = response.getJSONObject("response").getJSONArray("items")
            return (0 until items.length()).map { Tag.parse(items.getJSONObject(it)) }
        }
    }

    /** Calls [onPicked] with the good picked, or null when the list is closed without one. */
    @JvmStatic
    fun showTaggedGoods(context: Context, ownerId: Int, contentId: Int, accessKey: String?, type: Tag.ContentType, onPicked: (Tag?) -> Unit) {
        TagsGetTaggedGoods(ownerId, contentId, accessKey, type).toUiObservable().subscribe({ tags ->
            var picked: Tag? = null
            // A tap records picked and closes the dialog. Every dismissal then reports picked, so
            // closing the dialog without a tap reports null.
            AlertDialog.Builder(context)
                .setTitle(R.string.photo_tagged_goods)
                .setItems(tags.map { it.title }.toTypedArray()) { _, which -> picked = tags[which] }
                .setOnDismissListener { onPicked(picked) }
                .show()
        }, { ThrowableExt.showToastError(it) })
    }
}

package api.methods.requests.stickers

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Adds a sticker to the user's favourites; true when the server did. */
class StickersAddStickersToFavorite(private val stickerId: Int) : ApiRequest<Boolean>("stickers.addStickersToFavorite") {

    /** Puts the sticker into the request's parameters. */
    fun prepare() = param("sticker_ids", stickerId)

    override fun parse(response: JSONObject) = response.optInt("response") == 1
}

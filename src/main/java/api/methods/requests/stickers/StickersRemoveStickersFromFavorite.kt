package api.methods.requests.stickers

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Removes a sticker from the user's favourites; true when the server did. */
class StickersRemoveStickersFromFavorite(private val stickerId: Int) : ApiRequest<Boolean>("stickers.removeStickersFromFavorite") {

    /** Puts the sticker into the request's parameters. */
    fun prepare() = param("sticker_ids", stickerId)

    override fun parse(response: JSONObject) = response.optInt("response") == 1
}

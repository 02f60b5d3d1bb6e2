package api.methods.requests.stickers

import com.vk.api.base.ApiRequest
import com.vk.api.stickers.parseStickers
import com.vk.dto.stickers.StickerItem
import org.json.JSONObject

/** The user's favourite stickers, first the latest added. */
class StickersGetFavoriteStickers : ApiRequest<List<StickerItem>>("stickers.getFavoriteStickers") {
    override fun parse(response: JSONObject) = parseStickers(response)
}

package api.methods.requests.stickers

import com.vk.api.base.ApiRequest
import com.vk.api.stickers.parseStickers
import com.vk.dto.stickers.StickerItem
import org.json.JSONObject

/** The stickers the user sent lately, the newest first. */
class StickersGetRecentStickers : ApiRequest<List<StickerItem>>("stickers.getRecentStickers") {
    override fun parse(response: JSONObject) = parseStickers(response)
}

package com.vk.api.voip

import android.graphics.RectF
import com.vk.api.base.ApiRequest
import com.vk.dto.photo.Photo
import com.vk.voip.VoipViewModel
import org.json.JSONObject

/**
 * A user's big profile photo for the call screen: the photo and the part of it (as fractions of
 * its sides) that the user chose for the profile.
 */
class VoipGetBigProfilePhoto(userId: Int) : ApiRequest<VoipViewModel.BigPhotoInfo>("users.get") {

    init {
        param("user_ids", userId)
        param("fields", "crop_photo")
    }

    override fun parse(response: JSONObject): VoipViewModel.BigPhotoInfo {
        val crop = response.getJSONArray("response").getJSONObject(0).optJSONObject("crop_photo")
            ?: return VoipViewModel.BigPhotoInfo(null, null)
        val rect = crop.optJSONObject("rect")
        val cropRect = if (rect == null) null else RectF(
            rect.optDouble("x").toFloat() / 100f, rect.optDouble("y").toFloat() / 100f,
            rect.optDouble("x2").toFloat() / 100f, rect.optDouble("y2").toFloat() / 100f)
        return VoipViewModel.BigPhotoInfo(Photo.parse(crop.getJSONObject("photo")), cropRect)
    }
}

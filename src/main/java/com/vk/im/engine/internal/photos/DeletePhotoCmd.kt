/*
 * Deletes a photo through photos.delete, sent synchronously when the engine executes the command.
 */
package com.vk.im.engine.internal.photos

import com.vk.api.base.ApiRequest
import com.vk.im.engine.ImEngine
import com.vk.im.engine.cmd.ImEngineCmd
import org.json.JSONObject

/** Deletes one of the user's photos (photos.delete). */
class DeletePhotoCmd(private val ownerId: Int, private val photoId: Int) : ImEngineCmd<Boolean>() {

    override fun onExecute(env: ImEngine): Boolean = object : ApiRequest<Boolean>("photos.delete") {
        // Only a response of exactly 1 counts as deleted. A missing or other value gives false.
        override fun parse(response: JSONObject) = response.optInt("response") == 1
    }.param("owner_id", ownerId).param("photo_id", photoId).execSync()
}

/*
 * Gives a model the Image it is previewed with.
 */
package com.vk.im.engine.models.attaches

import com.vk.dto.common.Image

interface WithPreview {
    val preview: Image
}

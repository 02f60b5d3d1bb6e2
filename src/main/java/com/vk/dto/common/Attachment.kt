package com.vk.dto.common

/** Something attached to a post, comment or message. */
abstract class Attachment

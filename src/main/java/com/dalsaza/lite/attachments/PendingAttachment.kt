package com.dalsaza.lite.attachments

/** An attachment still being prepared (for example uploaded) before it can be sent. */
open class PendingAttachment<T>(val attachment: T)

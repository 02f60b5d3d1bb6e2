/*
 * Wraps a GeneralSecurityException from EncryptedPreference's put or get, keeping it as the cause.
 */
package com.vk.core.preference.crypto

class EncryptionException(cause: Throwable) : Exception(cause)

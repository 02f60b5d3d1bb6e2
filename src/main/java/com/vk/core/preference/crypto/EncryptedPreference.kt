/*
 * Keeps strings under names in one private preferences file, each encrypted with AES-GCM under a
 * single 256-bit key. The key is generated the first time put, or get on a stored value, asks for
 * it. It is kept Base64-encoded in a second private file and rebuilt from there on each later
 * call. A stored value is the Base64 of a 12-byte random IV followed by the ciphertext and its
 * 16-byte tag.
 */
package com.vk.core.preference.crypto

import android.content.Context
import android.util.Base64
import com.vk.core.util.AppContextHolder
import java.security.GeneralSecurityException
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Preferences whose values are kept AES-GCM encrypted, under a key made on first use and kept in
 * the app's private storage.
 */
object EncryptedPreference {
    private const val FILE = "encrypted_prefs"
    private const val KEY_FILE = "encrypted_prefs_key"

    private val prefs
        get() = AppContextHolder.context.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    /**
     * Synchronized so two first calls cannot each generate and store a different key; commit
     * writes the new key synchronously, before any value is encrypted with it.
     */
    @Synchronized
    private fun key(): SecretKey {
        val keyPrefs = AppContextHolder.context.getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE)
        val stored = keyPrefs.getString("key", null)
        if (stored != null) return SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES")
        val key = KeyGenerator.getInstance("AES").apply { init(256) }.generateKey()
        keyPrefs.edit().putString("key", Base64.encodeToString(key.encoded, Base64.NO_WRAP)).commit()
        return key
    }

    @JvmStatic
    @Throws(EncryptionException::class)
    fun put(name: String, value: String) {
        try {
            // A fresh random IV for every write, since GCM must not reuse an IV with the same key.
            val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.ENCRYPT_MODE, key(), GCMParameterSpec(128, iv))
            // The IV goes in front so get can find it: a 5-character ASCII value gives 12 + 5 + 16
            // = 33 bytes before Base64.
            val data = iv + cipher.doFinal(value.toByteArray())
            prefs.edit().putString(name, Base64.encodeToString(data, Base64.NO_WRAP)).apply()
        } catch (e: GeneralSecurityException) {
            throw EncryptionException(e)
        }
    }

    @JvmStatic
    @Throws(EncryptionException::class)
    fun get(name: String): String? {
        // A missing name returns null before the key is ever read or made.
        val stored = prefs.getString(name, null) ?: return null
        try {
            val data = Base64.decode(stored, Base64.NO_WRAP)
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            // Bytes 0 to 11 are the IV and the rest is ciphertext plus tag. If either was altered
            // or the key differs, doFinal throws an AEADBadTagException, which is wrapped like any
            // other GeneralSecurityException.
            cipher.init(Cipher.DECRYPT_MODE, key(), GCMParameterSpec(128, data, 0, 12))
            return String(cipher.doFinal(data, 12, data.size - 12))
        } catch (e: GeneralSecurityException) {
            throw EncryptionException(e)
        }
    }

    @JvmStatic
    @Throws(EncryptionException::class)
    fun remove(name: String) {
        prefs.edit().remove(name).apply()
    }
}

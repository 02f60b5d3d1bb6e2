/*
 * Builds content URIs whose authority is the package name plus a fixed provider suffix.
 */
package com.vk.usersstore.contentprovider.a

import android.content.ContentUris
import android.net.Uri

object UsersContract {

    fun contentUri(packageName: String): Uri = Uri.Builder()
        .scheme("content")
        .authority(authorityFor(packageName))
        .build()

    fun authorityFor(packageName: String): String =
        "$packageName.UsersContentProvider"

    object Users {

        fun usersUri(packageName: String): Uri =
            Uri.withAppendedPath(contentUri(packageName), "users")

        /**
         * The Int id is widened to Long and appended as the last path segment after "users".
         */
        fun userUri(packageName: String, id: Int): Uri =
            ContentUris.withAppendedId(usersUri(packageName), id.toLong())
    }

}

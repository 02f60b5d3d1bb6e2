/*
 * Checks that the users content URIs use the package name followed by ".UsersContentProvider" as
 * the authority, with users/<id> as the path for one user's row.
 */
package com.vk.usersstore

import com.vk.usersstore.contentprovider.a.UsersContract
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UsersContractTest {

    @Test
    fun urisAreScopedByPackage() {
        assertEquals("content://com.example.UsersContentProvider", UsersContract.contentUri("com.example").toString())
        assertEquals("content://com.example.UsersContentProvider/users/42", UsersContract.Users.userUri("com.example", 42).toString())
    }
}

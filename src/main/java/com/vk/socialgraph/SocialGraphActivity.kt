/*
 * Shows a list and a message line, and loads friends into the list only after the permission
 * helper lets it proceed. load picks a contacts provider by the service extra. The provider feeds
 * the shared adapter and registers its subscriptions in disposables, while PaginationHelper drives
 * the loading. Permission results and returns from settings pass through this activity to the
 * helper, which owns the ask-and-retry flow. onDestroy disposes what the providers registered.
 */
package com.vk.socialgraph

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.R
import com.facebook.AccessToken
import com.twitter.sdk.android.core.TwitterCore
import com.vk.lists.PaginationHelper
import com.vk.permission.RequiredPermissionHelper
import com.vk.socialgraph.list.FriendsAdapter
import com.vk.socialgraph.list.dataprovider.FacebookContactsProvider
import com.vk.socialgraph.list.dataprovider.TwitterContactsProvider
import io.reactivex.disposables.CompositeDisposable
import pub.devrel.easypermissions.EasyPermissions

/**
 * Find friends: the people on the app among the user's friends on Facebook or Twitter (whichever
 * the screen was opened for, through that service's signed-in account). The list is behind the
 * contacts permission, asked for in place.
 */
class SocialGraphActivity : Activity(), EasyPermissions.PermissionCallbacks {
    private val adapter = FriendsAdapter()
    /**
     * Filled through the providers' callbacks in load and disposed in onDestroy, which ends their
     * pending work together with the screen.
     */
    private val disposables = CompositeDisposable()
    private lateinit var permissions: RequiredPermissionHelper
    private lateinit var message: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = FrameLayout(this)
        root.addView(RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@SocialGraphActivity)
            adapter = this@SocialGraphActivity.adapter
        })
        message = TextView(this)
        root.addView(message)
        // An empty frame handed to the permission helper below, stacked over the list and the
        // message in the FrameLayout.
        val stub = FrameLayout(this)
        root.addView(stub)
        setContentView(root)

        // Both permission arrays name only READ_CONTACTS. The request codes 301 and 302 let the
        // forwarded results below be told apart, and ::load is what runs once the helper proceeds.
        permissions = RequiredPermissionHelper.create(
            this, null, stub, R.string.socialgraph_permission, SETTINGS_REQUEST_CODE, PERMISSIONS_REQUEST_CODE,
            arrayOf(Manifest.permission.READ_CONTACTS), arrayOf(Manifest.permission.READ_CONTACTS), ::load, true)
        permissions.checkPermissionsAndProceed()
    }

    private fun load() {
        // Only the TWITTER name selects Twitter; any other value, including a missing extra, falls
        // through to Facebook.
        val provider = when (intent.getStringExtra(EXTRA_SERVICE)) {
            SocialGraphUtils.ServiceType.TWITTER.name -> TwitterCore.getInstance().sessionManager.activeSession
                ?.let { TwitterContactsProvider(adapter, it) { d -> disposables.add(d) } }
            else -> AccessToken.getCurrentAccessToken()
                ?.let { FacebookContactsProvider(adapter, it) { d -> disposables.add(d) } }
        }
        // No signed-in session or token means no provider, so the message says so and the list
        // stays empty.
        if (provider == null) {
            message.setText(R.string.socialgraph_not_signed_in)
            return
        }
        PaginationHelper(provider).reload()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Written with this. because the parameter named permissions shadows the helper field.
        this.permissions.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) =
        permissions.onPermissionsGranted(requestCode, perms)

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) =
        permissions.onPermissionsDenied(requestCode, perms)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Lets the helper see the return from settings, which it matches by SETTINGS_REQUEST_CODE.
        permissions.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_SERVICE = "service"
        private const val PERMISSIONS_REQUEST_CODE = 301
        private const val SETTINGS_REQUEST_CODE = 302

        @JvmStatic
        fun open(context: Context, service: SocialGraphUtils.ServiceType) {
            // The service travels as its enum name, the form that load compares against.
            context.startActivity(Intent(context, SocialGraphActivity::class.java).putExtra(EXTRA_SERVICE, service.name))
        }
    }
}

package com.vk.qrcode

import android.app.Activity
import android.app.Fragment
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.data.Analytics
import com.vk.api.apps.AppsGet
import com.vk.api.groups.GroupsGetById
import com.vk.api.users.UsersGetProfile
import com.vk.bridges.SharingBridge
import com.vk.bridges.usersBridge
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import com.vk.core.ui.milkshake_activation.MilkShakeActivationView
import com.vk.core.ui.themes.MilkshakeHelper
import com.vk.dto.common.data.ApiApplication
import com.vk.dto.group.Group
import com.vk.dto.user.UserProfile
import com.vk.imageloader.view.VKImageView
import com.vk.webapp.fragments.VkPayFragment
import com.vk.webapp.helpers.AppsHelper
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlin.jvm.internal.Ref

/**
 * The QR flow: a profile's QR code sheet, and opening what a scanned QR code points at (a mini
 * app, a community, a profile, or the pay page for a transfer or a VK Pay link).
 */
object QRViewUtils {

    const val REQUEST_SCAN = 31

    /**
     * The QR code sheet of a user (uid > 0) or a community: the profile's link as a QR code, its
     * photo (opens the profile) and link (shares it), a link to make one's own QR code, scanning
     * (its result comes to the fragment's onActivityResult as [REQUEST_SCAN]) and closing. Under
     * the new design the activation overlay stays over the app while the sheet is open.
     */
    fun showProfileQr(fragment: Fragment, profile: UserProfile): Disposable {
        val activity = fragment.activity
        val link = if (profile.uid > 0) "https://vk.com/id${profile.uid}" else "https://vk.com/club${-profile.uid}"
        val parser = QRParser(link)
        val sheet = Ref.ObjectRef<ModalBottomSheet?>()
        val linkRef = Ref.ObjectRef<String>().apply { element = link }
        val qr = QRSharingView(activity)
        val overlay = MilkShakeActivationView(activity).takeIf { MilkshakeHelper.isEnabled() }
        overlay?.let { activity.windowManager.addView(it, WindowManager.LayoutParams()) }
        val onDismiss = DialogInterface.OnDismissListener { overlay?.let(MilkShakeActivationRemover(activity.windowManager)) }
        val photo = VKImageView(activity).apply {
            load(profile.photo)
            val action = QrPhotoClickAction(null, { usersBridge().openProfile(activity, profile.uid) }, parser, profile.photo, null,
                false, null, profile.fullName, link, 1, qr, null, object : QRButtonListener {}, null, null, null, null, false)
            setOnClickListener { action() }
        }
        val linkText = TextView(activity).apply {
            text = link
            val action = LinkSpanAction({ SharingBridge.instance().shareLink(activity, it) }, linkRef)
            setOnClickListener { action() }
        }
        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(photo)
            addView(TextView(activity).apply { text = profile.fullName })
            addView(qr)
            addView(linkText)
            for ((title, action) in listOf(
                R.string.qr_create to SharingSheetLinkAction(sheet, R.string.qr_code, qr, activity, onDismiss),
                R.string.qr_scan to { _: View -> fragment.startActivityForResult(QRCameraScanner.scanIntent(), REQUEST_SCAN) },
                android.R.string.cancel to { _: View -> SharingSheetDismissAction(sheet)() })) {
                addView(Button(activity).apply {
                    setText(title)
                    setOnClickListener { action(it) }
                })
            }
        }
        sheet.element = ModalBottomSheet(activity).apply {
            setContentView(content)
            setOnDismissListener(onDismiss)
            show()
        }
        return QRUtils.QRDialogBuilder(activity).setText(link).build().subscribe(ResultConsumer { qr.setImageBitmap(it) }, ErrorLogConsumer)
    }

    /**
     * Opens the target of the QR code on the picture that the scanner gave; a picture without a
     * code, or a code of no known target, says the code is not recognised.
     */
    fun openScanned(activity: Activity, data: Intent?): Disposable {
        val text = QRCameraScanner.decode(activity, data) ?: ""
        val parser = QRParser(text)
        val uri = Uri.parse(text)
        val link = QRTypesLink(text, null)
        val path = if (uri.host == "vk.com") uri.path.orEmpty().trimStart('/') else ""
        val id = path.dropWhile { !it.isDigit() }.toIntOrNull() ?: 0
        return when {
            VkPayFragment.isVkPayLink(text) -> Observable.just(UserProfile.EMPTY)
                .subscribe(PayLinkConsumer(QRTypesLink(text, QRTypes.SubType.LINK_VK_PAY), activity, parser))
            path == "transfer" -> UsersGetProfile(uri.getQueryParameter("to")?.toIntOrNull() ?: 0).toUiObservable().map { it.profile }
                .subscribe(PayLinkConsumer(QRTypesLink(text, QRTypes.SubType.LINK_MONEY_TRANSFER), activity, parser), NetworkErrorConsumer)
            id != 0 && path.startsWith("id") -> UsersGetProfile(id).toUiObservable().map { it.profile }
                .subscribe(ProfileConsumer(activity, parser, link), NetworkErrorConsumer)
            id != 0 && (path.startsWith("club") || path.startsWith("public")) -> GroupsGetById(id).toUiObservable()
                .subscribe(GroupConsumer(activity, parser, link), NetworkErrorConsumer)
            id != 0 && path.startsWith("app") -> AppsGet(id).toUiObservable().subscribe(
                if (uri.fragment == null) ApplicationConsumer(activity, parser, link) else ApplicationLinkConsumer(activity, parser, QRTypesApp(link)),
                NetworkErrorConsumer)
            else -> Observable.error<Unit>(IllegalStateException("Not a known QR code: $text")).subscribe({ }, IllegalStateToastConsumer)
        }
    }

    /** A link into an app (with a fragment) opens the app at that page. */
    fun openApplication(activity: Activity, parser: QRParser, types: QRTypesLink, app: ApiApplication) {
        AppsHelper.launchAppWithTarget(activity, app, target = "qr", webHash = Uri.parse(types.link).fragment?.let { "#$it" })
        logLinkOpened(parser)
    }

    fun openGroup(activity: Activity, parser: QRParser, types: QRTypesLink, group: Group) {
        usersBridge().openProfile(activity, -group.id)
        logLinkOpened(parser)
    }

    fun openProfile(activity: Activity, parser: QRParser, types: QRTypesLink, profile: UserProfile) {
        usersBridge().openProfile(activity, profile.uid)
        logLinkOpened(parser)
    }

    fun openMoneyTransfer(activity: Activity, parser: QRParser, types: QRTypesLink, profile: UserProfile?) {
        VkPayFragment.UrlNavigator(types.link).open(activity)
        logLinkOpened(parser)
    }

    fun openVkPay(activity: Activity, parser: QRParser, types: QRTypesLink, profile: UserProfile?) {
        VkPayFragment.UrlNavigator(types.link).open(activity)
        logLinkOpened(parser)
    }

    fun logLinkOpened(parser: QRParser) {
        Analytics.event("qr_link_opened").addParam("text", parser.text).commit()
    }

    /** A second button of the dialog: its text and action. */
    class SecondaryButton(val text: CharSequence, val action: () -> Unit)
}

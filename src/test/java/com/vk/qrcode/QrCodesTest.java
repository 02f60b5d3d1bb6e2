/*
 * Robolectric tests with native graphics, so Bitmap pixels are real and zxing can both write and
 * read QR codes. picture writes a code for some text into a 200 by 200 PNG temp file and returns
 * an intent carrying its file URI, the way a picker result would. decode reads a code back from an
 * ImageView. The scan tests feed such pictures to QRViewUtils.openScanned and read the
 * "navigator_args" bundle of the started activity, the error tests check which consumers toast,
 * and the profile test goes through the QR sheet's buttons and the overlay shown with it.
 */
package com.vk.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalsaza.lite.MainActivity;
import com.dalsaza.lite.R;
import com.dalsaza.lite.TestHost;
import com.dalsaza.lite.VKActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.vk.core.ui.milkshake_activation.MilkShakeActivationView;
import com.vk.core.util.AppContextHolder;
import com.vk.profile.ProfileScreens;
import com.vk.profile.ui.BaseProfileFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stubs.ApiStubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodesTest {
    private ApiStubServer server;
    private Activity activity;

    @Before
    public void start() {
        server = TestHost.startServer();
        // Hosts openScanned in the scan tests; the profile test uses its own activities.
        activity = Robolectric.buildActivity(VKActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Returns null when the drawable is not a BitmapDrawable, has no bitmap, or zxing finds no
     * readable code, so callers can poll it with waitFor until the image holds the expected text.
     */
    public static String decode(ImageView view) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) return null;
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        if (bitmap == null) return null;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // With stride w, the pixels come out row by row as ARGB ints, the layout
        // RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A picture of the QR code of this text, as the system's picker gives it. */
    private static Intent picture(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // Walks the 200 by 200 matrix row-major: i = 201 gives x = 1, y = 1, drawn black where the
        // matrix bit is set and white otherwise.
        for (int i = 0; i < 200 * 200; i++) bitmap.setPixel(i % 200, i / 200, matrix.get(i % 200, i / 200) ? Color.BLACK : Color.WHITE);
        File file = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent().setData(Uri.fromFile(file));
    }

    private Bundle scanned(String text) throws Exception {
        QRViewUtils.INSTANCE.openScanned(activity, picture(text));
        // peek leaves the started intent in place, then nextStarted consumes it, so the following
        // scan sees only its own intent.
        TestHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return nextStarted().getBundleExtra("navigator_args");
    }

    @Test
    public void scannedLinksOpenTheirTargets() throws Exception {
        assertEquals(2, scanned("https://vk.com/id2").getInt(BaseProfileFragment.ProfileFragmentBuilder.UID));
        // A club link becomes a negative uid, here -42 for club42.
        assertEquals(-42, scanned("https://vk.com/club42").getInt(BaseProfileFragment.ProfileFragmentBuilder.UID));
        assertEquals("https://apps.example/101/", scanned("https://vk.com/app101").getString("key_url"));
        // An app link is rewritten to its apps.example URL and keeps its fragment.
        assertEquals("https://apps.example/101/#ride", scanned("https://vk.com/app101#ride").getString("key_url"));
        assertEquals("https://vk.com/transfer?to=2", scanned("https://vk.com/transfer?to=2").getString("key_url"));
        assertEquals("https://vk.com/vkpay?to=5", scanned("vkpay?to=5").getString("key_url"));
        QRViewUtils.INSTANCE.openScanned(activity, picture("hello"));
        // Text that is not a known link starts nothing; idling the main looper runs the posted
        // toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Could not recognise the QR code", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qrErrorsGiveFeedbackOnlyWhenItHelps() {
        // None of these toast: the log consumer only logs, the IllegalState consumer ignores other
        // exceptions, and the network consumer stays silent while a network is active.
        ErrorLogConsumer.INSTANCE.accept(new IOException("log only"));
        IllegalStateToastConsumer.INSTANCE.accept(new IOException("dropped"));
        NetworkErrorConsumer.INSTANCE.accept(new IOException("online"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        IllegalStateToastConsumer.INSTANCE.accept(new IllegalStateException());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Could not recognise the QR code", ShadowToast.getTextOfLatestToast());
        // With no active network, the same IOException now toasts.
        shadowOf((ConnectivityManager) AppContextHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        NetworkErrorConsumer.INSTANCE.accept(new IOException("offline"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    private static View sheet(Activity host) {
        shadowOf(host).clickMenuItem(R.id.qr_code);
        // Clicking the qr_code item opens a dialog whose content view's first child is the sheet;
        // its child 0 opens the profile, and child 2 shows the code.
        return ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    private static boolean overlayShown(Activity host) {
        // The overlay counts as shown while a MilkShakeActivationView is among the window
        // manager's views.
        return ((ShadowWindowManagerImpl) Shadow.extract(host.getWindowManager())).getViews().stream().anyMatch(v -> v instanceof MilkShakeActivationView);
    }

    @Test
    public void profileShowsItsQrCodeSheetAndScansCodes() throws Exception {
        // The "milkshake" setting makes the sheet open with the overlay.
        AppContextHolder.context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("milkshake", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProfileScreens.tap(main.getWindow().getDecorView(), "My profile");
        // The profile's host activity is taken from the context of a view on the next screen.
        Activity host = (Activity) TestHost.findText(ProfileScreens.nextScreen("Reading books"), "Reading books").getContext();
        ViewGroup sheet = (ViewGroup) sheet(host);
        assertTrue(overlayShown(host));
        // The code is drawn after the sheet opens, so the test polls until it decodes to the
        // user's own link.
        TestHost.waitFor(() -> "https://vk.com/id1".equals(decode((ImageView) sheet.getChildAt(2))));
        sheet.getChildAt(0).performClick();
        assertEquals(1, ProfileScreens.nextIntent().getBundleExtra("navigator_args").getInt(BaseProfileFragment.ProfileFragmentBuilder.UID));
        ProfileScreens.tap(sheet, "https://vk.com/id1");
        // Tapping the link starts a chooser whose wrapped EXTRA_INTENT carries the link as
        // EXTRA_TEXT.
        assertEquals("https://vk.com/id1", ProfileScreens.nextIntent().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        ProfileScreens.tap(sheet, "Create a QR code");
        // "Create a QR code" opens the vkapps_qr page and dismisses the sheet; the overlay goes
        // only after the main looper runs.
        assertEquals("https://vk.com/vkapps_qr", ProfileScreens.nextIntent().getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(overlayShown(host));

        ProfileScreens.tap(sheet(host), "Scan a QR code");
        Intent pick = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A picker result carrying a picture of id2 is scanned and opens uid 2.
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, picture("https://vk.com/id2"));
        TestHost.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(2, ProfileScreens.nextIntent().getBundleExtra("navigator_args").getInt(BaseProfileFragment.ProfileFragmentBuilder.UID));
        ProfileScreens.tap(sheet(host), "Cancel");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}

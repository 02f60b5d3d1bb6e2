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
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.dalsaza.lite.R;
import com.dalsaza.lite.TestHost;
import com.dalsaza.lite.VKActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet;
import com.vk.core.ui.milkshake_activation.MilkShakeActivationView;
import com.vk.core.util.AppContextHolder;
import com.vk.dto.common.data.ApiApplication;
import com.vk.dto.group.Group;
import com.vk.dto.user.UserProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.internal.Ref;
import stubs.ApiStubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodesTest {
    private ApiStubServer server;
    private Activity activity;

    @Before
    public void start() {
        server = TestHost.startServer();
        activity = Robolectric.buildActivity(VKActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    public static String decode(ImageView view) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) return null;
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        if (bitmap == null) return null;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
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

    @Test
    public void scannedLinksOpenTheirTargets() {
        QRParser parser = new QRParser("https://vk.com/app101");
        new ApplicationConsumer(activity, parser, new QRTypesLink(parser.getText(), null)).accept(new ApiApplication(101, "Taxi", null));
        TestHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("https://apps.example/101/?vk_app_id=101&vk_user_id=1&vk_ref=qr", nextStarted().getBundleExtra("navigator_args").getString("key_url"));

        QRTypesLink pay = new QRTypesLink("vkpay?to=5", QRTypes.SubType.LINK_VK_PAY);
        new ProfileLinkConsumer(pay, activity, new QRParser(pay.getLink())).accept(UserProfile.EMPTY);
        assertEquals("https://vk.com/vkpay?to=5", nextStarted().getBundleExtra("navigator_args").getString("key_url"));

        Group group = new Group();
        group.id = 7;
        new GroupConsumer(activity, parser, new QRTypesLink("https://vk.com/club7", null)).accept(null);
        assertNull(nextStarted());
        new GroupConsumer(activity, parser, new QRTypesLink("https://vk.com/club7", null)).accept(group);
        assertEquals("https://vk.com/club7", nextStarted().getDataString());
    }

    @Test
    public void qrErrorsGiveFeedbackOnlyWhenItHelps() {
        ErrorLogConsumer.INSTANCE.accept(new IOException("log only"));
        IllegalStateToastConsumer.INSTANCE.accept(new IOException("dropped"));
        NetworkErrorConsumer.INSTANCE.accept(new IOException("online"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        IllegalStateToastConsumer.INSTANCE.accept(new IllegalStateException());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Could not recognise the QR code", ShadowToast.getTextOfLatestToast());
        shadowOf((ConnectivityManager) AppContextHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        NetworkErrorConsumer.INSTANCE.accept(new IOException("offline"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSheetOpensTheQrGeneratorAndCloses() {
        Ref.ObjectRef<ModalBottomSheet> sheet = new Ref.ObjectRef<>();
        sheet.element = new ModalBottomSheet(activity);
        sheet.element.show();
        new SharingSheetLinkAction(sheet, 0, new QRSharingView(activity), activity, dialog -> { }).invoke(new View(activity));
        assertEquals("https://vk.com/vkapps_qr", nextStarted().getDataString());
        assertFalse(sheet.element.isShowing());
        sheet.element.show();
        new SharingSheetDismissAction(sheet).invoke();
        assertFalse(sheet.element.isShowing());
    }

    @Test
    public void dialogTapsRunTheirListenersWithCurrentValues() {
        boolean[] clicked = {false};
        QRParser parser = new QRParser("https://vk.com/id5");
        QRButtonListener buttons = new QRButtonListener() { };
        assertEquals(Unit.INSTANCE, new ShowForQrPhotoAction(null, () -> { clicked[0] = true; return Unit.INSTANCE; }, parser, null, null,
                false, null, null, null, 0, null, null, buttons, null, null, null, null, false).invoke());
        assertTrue(clicked[0]);
        assertNull(new ShowForQrPhotoAction(null, null, parser, null, null, false, null, null, null, 0, null, null, buttons, null, null, null, null, false).invoke());

        String[] opened = new String[1];
        Ref.ObjectRef<String> link = new Ref.ObjectRef<>();
        LinkSpanAction action = new LinkSpanAction(url -> { opened[0] = url; return Unit.INSTANCE; }, link);
        link.element = "https://vk.com/app101";
        action.invoke();
        assertEquals("https://vk.com/app101", opened[0]);
    }

    @Test
    public void activationOverlayIsRemovedOnlyWhileAttached() {
        WindowManager windowManager = activity.getWindowManager();
        MilkShakeActivationView overlay = new MilkShakeActivationView(activity);
        windowManager.addView(overlay, new WindowManager.LayoutParams());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(overlay.isAttachedToWindow());
        new MilkShakeActivationRemover(windowManager).invoke(overlay);
        assertFalse(overlay.isAttachedToWindow());
        new MilkShakeActivationRemover(windowManager).invoke(overlay);
    }
}

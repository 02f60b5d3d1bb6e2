// Stand-in for the camera's QR code scanner (the camera is a device part): instead of camera
// frames, it has the user choose a picture through the system's picker and decodes the QR code on
// it with zxing.
package com.vk.qrcode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;

public final class QRCameraScanner {

    private QRCameraScanner() {
    }

    /** What to start for a result to scan a code: the picker of a picture. */
    public static Intent scanIntent() {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
    }

    /** The text of the QR code on the chosen picture; null when none was chosen or it holds no code. */
    public static String decode(Context context, Intent result) {
        if (result == null || result.getData() == null) return null;
        try (InputStream in = context.getContentResolver().openInputStream(result.getData())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }
}

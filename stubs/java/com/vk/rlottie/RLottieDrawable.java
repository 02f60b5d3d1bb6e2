// Stand-in for the rlottie player (a native library, a device part): it keeps the animation's
// JSON and size and draws nothing. isAvailable() says whether the native player is there; a test
// may switch it on to take the rlottie path.
package com.vk.rlottie;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class RLottieDrawable extends Drawable {
    public static boolean available = false;

    public final String json;
    private final int width;
    private final int height;

    public RLottieDrawable(String json, String name, int width, int height) {
        this.json = json;
        this.width = width;
        this.height = height;
    }

    public static boolean isAvailable() {
        return available;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

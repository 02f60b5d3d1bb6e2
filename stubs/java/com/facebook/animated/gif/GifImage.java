// Stand-in for Fresco's GIF decoder (com.facebook.fresco:animated-gif decodes through a native
// library, a device part): it reads the size and counts the frames from the GIF's bytes and
// renders no frames.
package com.facebook.animated.gif;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.animated.base.AnimatedDrawableFrameInfo;
import com.facebook.imagepipeline.animated.base.AnimatedImage;
import com.facebook.imagepipeline.animated.base.AnimatedImageFrame;

public class GifImage implements AnimatedImage {
    private final int width;
    private final int height;
    private final int frameCount;
    private final int size;

    private GifImage(byte[] bytes) {
        if (bytes.length < 10 || bytes[0] != 'G' || bytes[1] != 'I' || bytes[2] != 'F') {
            throw new IllegalArgumentException("Not a GIF");
        }
        width = (bytes[6] & 0xff) | (bytes[7] & 0xff) << 8;
        height = (bytes[8] & 0xff) | (bytes[9] & 0xff) << 8;
        int frames = 0;
        // Counts frames by Graphic Control Extension headers (21 F9 04), unlike Fresco, which
        // decodes them.
        for (int i = 0; i + 2 < bytes.length; i++) {
            if (bytes[i] == 0x21 && (bytes[i + 1] & 0xff) == 0xf9 && bytes[i + 2] == 4) frames++;
        }
        frameCount = Math.max(frames, 1);
        size = bytes.length;
    }

    public static GifImage createFromByteArray(byte[] bytes) {
        return new GifImage(bytes);
    }

    @Override
    public void dispose() {
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getFrameCount() {
        return frameCount;
    }

    @Override
    public int getDuration() {
        // A fixed 100 ms per frame; Fresco reads each frame's delay.
        return frameCount * 100;
    }

    @Override
    public int[] getFrameDurations() {
        int[] durations = new int[frameCount];
        java.util.Arrays.fill(durations, 100);
        return durations;
    }

    @Override
    public int getLoopCount() {
        return LOOP_COUNT_INFINITE;
    }

    @Override
    public AnimatedImageFrame getFrame(int index) {
        // Always null here, unlike Fresco, which returns a renderable frame.
        return null;
    }

    @Override
    public boolean doesRenderSupportScaling() {
        return false;
    }

    @Override
    public int getSizeInBytes() {
        return size;
    }

    @Override
    public AnimatedDrawableFrameInfo getFrameInfo(int index) {
        return null;
    }

    @Override
    public Bitmap.Config getAnimatedBitmapConfig() {
        return Bitmap.Config.ARGB_8888;
    }
}

// Stand-in for the camera's mask engine: the listener the mask panel tells the chosen mask to.
package com.vk.cameraui.widgets.masks;

import com.vk.dto.masks.Mask;

public final class BaseMasksWrap {

    private BaseMasksWrap() {
    }

    public interface Camera1View {
        void onMaskSelected(Mask mask, String effect);
    }
}

// Stand-in for the camera's mask engine: the list view of the mask panel, with its header row.
package com.vk.cameraui.widgets.masks;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class MasksView extends LinearLayout {
    public final View headersContainer;

    public MasksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headersContainer = new View(context);
        addView(headersContainer);
    }
}

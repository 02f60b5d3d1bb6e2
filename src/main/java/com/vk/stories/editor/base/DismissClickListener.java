/*
 * Shared, stateless dialog click listener that passes every click, with its dialog and button
 * index, to the static BaseCameraEditorView.onDismissClick.
 */
package com.vk.stories.editor.base;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

public final class DismissClickListener implements OnClickListener {

    public static final DismissClickListener instance = new DismissClickListener();

    private DismissClickListener() {
    }



    public final void onClick(DialogInterface dialog, int which) {
        BaseCameraEditorView.onDismissClick(dialog, which);
    }
}

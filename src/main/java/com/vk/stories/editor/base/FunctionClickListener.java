/*
 * Dialog click listener bound to one Kotlin Function0 at construction, so a single static handler
 * can receive a different function from each listener instance.
 */
package com.vk.stories.editor.base;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import kotlin.jvm.functions.Function0;

/**
 * Forwards clicks, together with the stored function, to BaseCameraEditorView.onFunctionClick.
 */
public final class FunctionClickListener implements OnClickListener {

    private final Function0 function;

    public FunctionClickListener(Function0 function) {
        this.function = function;
    }



    public final void onClick(DialogInterface dialog, int which) {
        BaseCameraEditorView.onFunctionClick(function, dialog, which);
    }
}

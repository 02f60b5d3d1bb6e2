package com.vk.stories.editor.base;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import kotlin.jvm.functions.Function0;

/**
 * Forwards clicks, together with the stored functions, to BaseCameraEditorView.onFunctionClick.
 */
public final class FunctionClickListener implements OnClickListener {

    private final Function0 functions;

    public FunctionClickListener(Function0 functions) {
        this.functions = functions;
    }



    public final void onClick(DialogInterface dialog, int which) {
        BaseCameraEditorView.onFunctionClick(functions, dialog, which);
    }
}

package com.vk.stories.editor.base;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import kotlin.jvm.b.Functions;

/**
 * Forwards clicks, together with the stored functions, to BaseCameraEditorView.onFunctionClick.
 */
public final class FunctionClickListener implements OnClickListener {

    private final Functions functions;

    public FunctionClickListener(Functions functions) {
        this.functions = functions;
    }



    public final void onClick(DialogInterface dialog, int which) {
        BaseCameraEditorView.onFunctionClick(functions, dialog, which);
    }
}

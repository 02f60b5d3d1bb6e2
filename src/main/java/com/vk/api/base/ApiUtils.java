package com.vk.api.base;

import android.content.Context;

import com.dalsaza.lite.R;
import com.vk.api.sdk.exceptions.VKApiExecutionException;

/** Helpers for showing API failures. */
public final class ApiUtils {

    private ApiUtils() {
    }

    /** The server's own message for an API error; a general one when no answer came. */
    public static String getErrorMessage(Context context, VKApiExecutionException e) {
        return e.isApiError() && e.getMessage() != null ? e.getMessage() : context.getString(R.string.err_text);
    }
}

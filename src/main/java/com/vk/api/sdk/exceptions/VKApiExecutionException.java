package com.vk.api.sdk.exceptions;

/**
 * An error answered by the API for one method, or -1 when no answer could be read.
 */
public class VKApiExecutionException extends VKApiException {
    private final int code;
    private final String apiMethod;
    private final boolean apiError;

    public VKApiExecutionException(int code, String apiMethod, boolean apiError, String errorMsg) {
        super(errorMsg);
        this.code = code;
        this.apiMethod = apiMethod;
        this.apiError = apiError;
    }

    public int getCode() {
        return code;
    }

    public String getApiMethod() {
        return apiMethod;
    }

    public boolean isApiError() {
        return apiError;
    }
}

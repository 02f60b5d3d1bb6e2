package com.vk.api.sdk.exceptions;

/**
 * A failure of the API itself, as opposed to one of the app.
 */
public class VKApiException extends Exception {

    public VKApiException(String message) {
        super(message);
    }
}

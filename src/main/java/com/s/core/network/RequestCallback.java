package com.s.core.network;

/**
 * Answer of an HTTP request: the body of an HTTP 200, or a failure with its code (-1 when the
 * request failed in transport, else the HTTP status).
 */
public interface RequestCallback {
    void onSuccess(String response);

    /**
     * A code of -1 is RequestDispatcher.TRANSPORT_ERROR, and then the message is the exception
     * text.
     */
    void onFailure(int code, String message);
}

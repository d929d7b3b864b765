package com.melrotec.haiqing.app.pdu.base;

/**
 * An ApiResult that handles a failed request itself: onError gets the server's message, or the reason no reply came.
 */
public interface ApiErrorResult extends ApiResult {
    /**
     * Replaces the default Alert; the spinner is already removed when it runs.
     */
    void onError(String error);
}

package com.melrotec.haiqing.app.pdu.base;

/**
 * The answer of a request made with doApi: the whole reply as JSON text ({"rt":{"s","msg","d"},"dp"}), after its dp
 * has gone into the pool. A failed request shows its message unless the callback is an ApiErrorResult.
 */
public interface ApiResult {
    /**
     * Runs after the spinner is removed; json is the full reply, not only rt.d.
     */
    void onSuccess(String json);
}

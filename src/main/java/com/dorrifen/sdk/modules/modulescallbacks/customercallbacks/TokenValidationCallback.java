package com.dorrifen.sdk.modules.modulescallbacks.customercallbacks;

import com.android.volley.VolleyError;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Continuation of a token-guarded request. The status marks where the callback is in the token
 * queue of the customer module; it is kept per callback instance.
 */
public interface TokenValidationCallback {

    enum Status {
        IN_PROGRESS,
        SUCCESS,
        ERROR
    }

    /**
     * One map is shared by all implementations. Weak keys drop an entry once its callback is
     * unreachable, and keys are matched by the callback's equals.
     */
    Map<TokenValidationCallback, Status> STATUSES = Collections.synchronizedMap(new WeakHashMap<>());

    void tokenValidationValid();

    void tokenValidationError(VolleyError error);

    /**
     * Null until setStatus is first called for this instance.
     */
    default Status getStatus() {
        return STATUSES.get(this);
    }

    default void setStatus(Status status) {
        STATUSES.put(this, status);
    }
}

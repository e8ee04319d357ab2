// Stand-in for mParticle's identity task (see com/mparticle/MParticle.java): a listener added
// after success runs at once.
package com.mparticle.identity;

import java.util.ArrayList;
import java.util.List;

public class BaseIdentityTask {

    private final List<TaskSuccessListener> listeners = new ArrayList<>();
    private IdentityApiResult result;

    public BaseIdentityTask addSuccessListener(TaskSuccessListener listener) {
        if (result != null) {
            listener.onSuccess(result);
        } else {
            listeners.add(listener);
        }
        return this;
    }

    void succeed(IdentityApiResult result) {
        this.result = result;
        for (TaskSuccessListener listener : listeners) {
            listener.onSuccess(result);
        }
        listeners.clear();
    }
}

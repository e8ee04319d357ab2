/*
 * Lets a LiveData emit StateData values with one call per status. Each post method builds a fresh
 * StateData, so values already delivered are never changed, and postValue allows calls from any
 * thread.
 */
package com.dorrifen.menuwhite.common;

import androidx.lifecycle.MutableLiveData;

import com.android.volley.VolleyError;

public class StateLiveData<T> extends MutableLiveData<StateData<T>> {
    public void postLoading() {
        // LiveData's postValue keeps only the latest pending value, so postLoading followed
        // quickly by postSuccess may deliver only the success.
        postValue(new StateData<T>().loading());
    }

    public void postError(VolleyError error) {
        postValue(new StateData<T>().error(error));
    }

    public void postSuccess(T data) {
        postValue(new StateData<T>().success(data));
    }

    public void postComplete() {
        // Built on a new StateData, so this value carries null data and a null error.
        postValue(new StateData<T>().complete());
    }
}

/*
 * Carries one request's status, its result data and any Volley error as a single value. Each
 * transition method changes this object and returns it, so a call can be chained onto
 * construction, as in new StateData<T>().loading().
 */
package com.dorrifen.menuwhite.common;

import com.android.volley.VolleyError;

public class StateData<T> {
    /**
     * CREATED is only the starting status; each other status is set by its matching method.
     */
    public enum DataStatus {CREATED, SUCCESS, ERROR, LOADING, COMPLETE}

    private StateData.DataStatus status;
    private T data;
    private VolleyError error;

    public StateData() {
        this.status = StateData.DataStatus.CREATED;
        this.data = null;
        this.error = null;
    }

    /**
     * Clears both the data and the error, so a loading value never carries an earlier result.
     */
    public StateData<T> loading() {
        status = StateData.DataStatus.LOADING;
        data = null;
        error = null;
        return this;
    }

    /**
     * Clears any earlier error, so SUCCESS never comes with a non-null error.
     */
    public StateData<T> success(T data) {
        status = StateData.DataStatus.SUCCESS;
        this.data = data;
        error = null;
        return this;
    }

    /**
     * Drops any earlier data, so ERROR always has null data.
     */
    public StateData<T> error(VolleyError error) {
        status = StateData.DataStatus.ERROR;
        data = null;
        this.error = error;
        return this;
    }

    /**
     * Leaves data and error as they were. For example, new StateData<T>().success(x).complete() is
     * COMPLETE with data x.
     */
    public StateData<T> complete() {
        status = StateData.DataStatus.COMPLETE;
        return this;
    }

    public StateData.DataStatus getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    public VolleyError getError() {
        return error;
    }
}

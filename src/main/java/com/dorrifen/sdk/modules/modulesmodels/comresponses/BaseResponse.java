package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import java.util.Date;

/**
 * Base for API responses: the result code and the payload under "data", read by the subclasses,
 * and the server time the request puts in under "serverDate".
 */
public class BaseResponse<T> {

    private int code;
    /**
     * Protected so that subclasses can read the payload. Only code has a public getter and setter.
     */
    protected T data;
    protected Date serverDate;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}

package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies;

/**
 * Base request body model.
 */
public class RequestBody {

    /**
     * Default constructor.
     */
    public RequestBody() {
        // Common base type for all request body models; it carries no fields of its own.
        super();
    }
}

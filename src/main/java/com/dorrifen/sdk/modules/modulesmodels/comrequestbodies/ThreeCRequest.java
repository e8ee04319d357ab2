/*
 * Request body wrapping a single string, set at construction and read back through getBody.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies;

public class ThreeCRequest extends RequestBody {
    private String body;

    public ThreeCRequest(String body) {
        this.body = body;
    }

    public String getBody() { return body; }
}

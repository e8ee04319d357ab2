/*
 * Holds one string, set through the constructor or setter and read straight from this object, with
 * no use of the inherited data field.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

public class FacResponse extends BaseResponse<FacResponse> {

    private String facResponse;

    public FacResponse(String facResponse) {
        this.facResponse = facResponse;
    }

    public String getFacResponse() {
        return facResponse;
    }

    public void setFacResponse(String facResponse) {
        this.facResponse = facResponse;
    }
}

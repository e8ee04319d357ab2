/*
 * Wraps one string given to the constructor; there is no setter, so it stays as given.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

public class ThreeCResponse {

    private String threeCResponse;

    public ThreeCResponse(String threeCResponse) {
        this.threeCResponse = threeCResponse;
    }

    public String getThreeCResponse() {
        return threeCResponse;
    }

}

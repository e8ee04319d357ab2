package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies;

/**
 * Location the venues of a discount are searched around. Longitude comes first.
 */
public class DiscountVenuesRequestBody extends RequestBody {

    private double longitude;
    private double latitude;

    /**
     * Both are doubles, so swapping the arguments still compiles and searches around the wrong
     * point.
     */
    public DiscountVenuesRequestBody(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }
}

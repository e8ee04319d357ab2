/*
 * Returns the Subcategory from the data object and the inherited serverDate from this instance, so
 * the two values come from different sources.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.dorrifen.sdk.models.Subcategory;

import java.util.Date;

public class SubcategoryResponse extends BaseResponse<SubcategoryResponse> {

    private Subcategory subcategory;

    public SubcategoryResponse() {
    }

    public Subcategory getSubcategory() {
        return data.subcategory;
    }

    public Date getServerDate() {
        return serverDate;
    }

}

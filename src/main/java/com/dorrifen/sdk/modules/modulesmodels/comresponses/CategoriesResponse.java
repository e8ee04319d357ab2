/*
 * Category list response whose list comes from the nested data object, while its server date comes
 * from this outer object.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.dorrifen.sdk.models.Category;

import java.util.Date;
import java.util.List;

public class CategoriesResponse extends BaseResponse<CategoriesResponse> {

    private List<Category> categories;

    public List<Category> getCategories() {
        return data.categories;
    }

    /**
     * Returns the inherited serverDate of this outer object, not the one on data.
     */
    public Date getServerDate() {
        return serverDate;
    }
}

/*
 * Builds a GET request for one menu subcategory of a venue and sends the menu headers with it.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.SubcategoryResponse;

import java.util.Map;

public class GetSubcategoryRequest extends GsonRequest<SubcategoryResponse> {

    public GetSubcategoryRequest(Context context, long venueId, final int menuId, final int categoryId, final long subcategoryId, final int orderTypeId,
                               Response.Listener<SubcategoryResponse> listener, Response.ErrorListener errorListener) {

        // Five values fill GET_SUBCATEGORY in this order: venueId, menuId, categoryId,
        // subcategoryId, orderTypeId. Their order here decides which placeholder each one fills.
        super(context, Method.GET, String.format(NetworkConstants.GET_SUBCATEGORY, venueId, menuId, categoryId, subcategoryId, orderTypeId), null, null,
            SubcategoryResponse.class, listener, errorListener);
    }

    /**
     * Sends the headers from getMenuHeaders in place of any that GsonRequest's getHeaders would
     * give.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return getMenuHeaders();
    }
}

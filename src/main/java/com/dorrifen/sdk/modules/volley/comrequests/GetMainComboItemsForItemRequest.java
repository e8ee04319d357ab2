/*
 * Fetches the combo meals offered for one menu item, addressed by venue, menu, category,
 * subcategory, item and delivery type. It sends the menu headers and parses the reply as a
 * MainComboItemsResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.MainComboItemsResponse;

import java.util.Map;

public class GetMainComboItemsForItemRequest extends GsonRequest<MainComboItemsResponse> {
    private Context context;

    public GetMainComboItemsForItemRequest(Context context, long venueId, long menuId, long catId,
                                           long subCatId, long itemId, int deliveryType,
                                           Response.Listener<MainComboItemsResponse> listener,
                                           Response.ErrorListener errorListener) {
        // Six values fill GET_MENU_ITEM_COMBO_MEALS in this exact order: venueId, menuId, catId,
        // subCatId, itemId, deliveryType. Reordering them changes the URL that is requested.
        super(context, Request.Method.GET, String.format(NetworkConstants.GET_MENU_ITEM_COMBO_MEALS,
                venueId, menuId, catId, subCatId, itemId, deliveryType), null, null, MainComboItemsResponse.class,
                listener, errorListener);
        this.context = context;
    }

    /**
     * Replaces the default headers with the inherited menu headers.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return getMenuHeaders();
    }

}

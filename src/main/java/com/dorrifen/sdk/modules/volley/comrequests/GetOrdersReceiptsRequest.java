/*
 * Builds a GET request for one page of a customer's order receipts and delivers a
 * GetReceiptsResponse to the listener.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetReceiptsResponse;

public class GetOrdersReceiptsRequest extends GsonRequest<GetReceiptsResponse> {

  public GetOrdersReceiptsRequest(
      Context context,
      long customerId,
      int pageNumber,
      Response.Listener<GetReceiptsResponse> listener,
      Response.ErrorListener errorListener) {

    // Argument order matters: customerId fills the first slot of GET_ORDERS_PAGINATION and
    // pageNumber the second. Fetching a further page means building a new request with the next
    // page number.
    super(
        context,
        Method.GET,
        String.format(NetworkConstants.GET_ORDERS_PAGINATION, customerId, pageNumber),
        null,
        null,
        GetReceiptsResponse.class,
        listener,
        errorListener);
  }
}

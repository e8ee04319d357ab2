/*
 * Builds a GET request for the referral history of the user whose id Preferences holds for the
 * given context.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.ReferralsHistoryResponse;
import com.dorrifen.sdk.utils.Preferences;

public class GetReferralsHistory extends GsonRequest<ReferralsHistoryResponse> {

  public GetReferralsHistory(
      Context context,
      Response.Listener<ReferralsHistoryResponse> responseListener,
      Response.ErrorListener errorListener) {

    // The user id is read from Preferences once, when the request is built. A request built before
    // the stored id changes still targets the earlier user.
    super(
        context,
        Method.GET,
        String.format(NetworkConstants.GET_REFERRALS_HISTORY, Preferences.getUserId(context)),
        null,
        null,
        ReferralsHistoryResponse.class,
        responseListener,
        errorListener);
  }
}

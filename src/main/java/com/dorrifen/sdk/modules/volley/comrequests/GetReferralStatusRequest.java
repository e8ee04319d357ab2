/*
 * Builds a GET request for the referral code status of a user and delivers it to the listener as a
 * GetReferralStatusResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetReferralStatusResponse;

public class GetReferralStatusRequest extends GsonRequest<GetReferralStatusResponse> {

  public GetReferralStatusRequest(
      Context context,
      long userId,
      Response.Listener<GetReferralStatusResponse> responseListener,
      Response.ErrorListener errorListener) {

    // userId is formatted into GET_REFERRAL_CODE_STATUS. Like the other GET requests here, it
    // passes null for the body and for the argument after it.
    super(
        context,
        Method.GET,
        String.format(NetworkConstants.GET_REFERRAL_CODE_STATUS, userId),
        null,
        null,
        GetReferralStatusResponse.class,
        responseListener,
        errorListener);
  }
}

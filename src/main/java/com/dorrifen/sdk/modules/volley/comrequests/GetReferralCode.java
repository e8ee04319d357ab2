/*
 * Builds a GET request for the referral code of one customer account and delivers a
 * GetReferralCodeResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetReferralCodeResponse;

public class GetReferralCode extends GsonRequest<GetReferralCodeResponse> {

  public GetReferralCode(
      Context context,
      long customerAccountId,
      Response.Listener<GetReferralCodeResponse> responseListener,
      Response.ErrorListener errorListener) {

    // The account id is the only value formatted into the REFERRAL_CODE template, and the request
    // sends no body.
    super(
        context,
        Method.GET,
        String.format(NetworkConstants.REFERRAL_CODE, customerAccountId),
        null,
        null,
        GetReferralCodeResponse.class,
        responseListener,
        errorListener);
  }
}

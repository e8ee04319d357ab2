package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies;

/**
 * Body of the discount status call; the discount id goes in the URL, so it has no fields.
 */
public class DiscountStatusRequestBody extends RequestBody {
}

/*
 * Starts the delivery-venue request for an address inside the constructor, and also the
 * discount-venue request when a discount is given. Completion flags that the callbacks share
 * record which request is done, and the last success to arrive fires the success callback with
 * both lists. A null discount is marked done from the start.
 */
package com.dorrifen.sdk.utils;

import com.android.volley.VolleyError;
import com.dorrifen.sdk.models.DeliveryAddress;
import com.dorrifen.sdk.models.DeliveryVenue;
import com.dorrifen.sdk.models.DirectoryVenue;
import com.dorrifen.sdk.models.Discount;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.DiscountVenuesRequestBody;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Class to keep track of the apis needed to get the delivery venues and discount venues lists when an
 * address is selected. Reports success once both calls have finished, or the first error.
 */
public abstract class OnDeliveryAddressSaved {

    private boolean discountVenuesFinished = false;
    private boolean deliveryVenuesFinished = false;

    /**
     * When both requests fail, this flag lets only the first failure reach onApiCallsError.
     */
    private boolean finishedWithError = false;

    /**
     * Both requests go through the module instance that is taken when this object is created.
     */
    private final MenuCoreModule coreModule = MenuCoreModule.get();

    private final List<DirectoryVenue> discountVenues = new ArrayList<>();

    private final List<DeliveryVenue> deliveryVenues = new ArrayList<>();

    public OnDeliveryAddressSaved(Discount discount, DeliveryAddress deliveryAddress) {
        // Marking the discount side done up front lets syncApiCalls succeed on the delivery result
        // alone.
        if (discount != null){
            callDiscountVenues(discount, deliveryAddress);
        }else {
            discountVenuesFinished = true;
        }
        callDeliveryVenues(deliveryAddress);
    }

    protected void callDiscountVenues(Discount discount, DeliveryAddress deliveryAddress) {
        // This body takes longitude first, while postDeliveryVenues below takes latitude first.
        coreModule.postDiscountVenues(
                new DiscountVenuesRequestBody(deliveryAddress.getLongitude(), deliveryAddress.getLatitude()),
                discount.getId(),
                getDirectoryVenuesResponse -> {
                    discountVenuesFinished = true;
                    // getDirectoryVenues returns an array, which is wrapped so it can be appended
                    // to the list.
                    discountVenues.addAll(Arrays.asList(getDirectoryVenuesResponse.getDirectoryVenues()));
                    syncApiCalls();
                },
                error -> {
                    if (finishedWithError) return;
                    finishedWithError = true;
                    onApiCallsError(error);
                }
        );
    }

    protected void callDeliveryVenues(DeliveryAddress deliveryAddress) {
        coreModule.postDeliveryVenues(
                deliveryAddress.getLatitude(),
                deliveryAddress.getLongitude(),
                postDeliveryVenuesResponse -> {
                    deliveryVenuesFinished = true;
                    deliveryVenues.addAll(postDeliveryVenuesResponse.getDeliveryVenues());
                    syncApiCalls();
                },
                error -> {
                    if (finishedWithError) return;
                    finishedWithError = true;
                    onApiCallsError(error);
                }
        );
    }

    private void syncApiCalls() {
        // Each success checks both flags again, so the second response to arrive fires the
        // callback. An error never sets a finished flag, so once either request fails, success is
        // not reported. The callback receives this object's own list instances.
        if (discountVenuesFinished && deliveryVenuesFinished) onApiCallsSuccess(deliveryVenues, discountVenues);
    }

    public abstract void onApiCallsSuccess(List<DeliveryVenue> deliveryVenues, List<DirectoryVenue> discountVenues);

    public abstract void onApiCallsError(VolleyError error);

}

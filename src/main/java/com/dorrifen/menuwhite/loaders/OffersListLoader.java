/*
 * Builds one list of promotions and, under the menu loyalty program, coupons, capped at
 * MAX_DISCOUNTS and filtered by the user's order count, then posts it to LiveData. The calls chain
 * promotions, then coupons when needed, then order count, and only then makeDiscountsList. A
 * failed order-count call falls back to a count of 0, while a failed promotion or coupon call
 * posts null. getOffers fetches on every call but replaces the LiveData only when there is none
 * yet or a refresh is requested.
 */
package com.dorrifen.menuwhite.loaders;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.common.util.CollectionUtils;
import com.dorrifen.menuwhite.utils.DiscountUtils;
import com.dorrifen.sdk.models.Discount;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.CouponResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PromotionResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class OffersListLoader {
    /**
     * Cap on the combined list of promotions plus coupons.
     */
    private static final int MAX_DISCOUNTS = 20;
    private static OffersListLoader instance;
    private final MenuCoreModule coreModule = MenuCoreModule.get();
    private MutableLiveData<List<Discount>> couponsAndPromotions;
    private List<Discount> couponsAndPromotionsList = new ArrayList<>();
    private Context context;
    private MutableLiveData<List<Discount>> offersToShow;

    private OffersListLoader(Context context) {
        this.context = context;
    }

    public static OffersListLoader get(Context context) {
        if (instance == null) {
            instance = new OffersListLoader(context);
        }
        return instance;
    }

    public LiveData<List<Discount>> getOffers() {
        if (couponsAndPromotions == null || coreModule.refreshDiscountsCouponsList()) {
            couponsAndPromotions = new MutableLiveData<>();
        }
        callCouponsAndPromotionsApi();
        return couponsAndPromotions;
    }

    public void updateAsync() {
        callCouponsAndPromotionsApi();
    }

    public void update(List<Discount> discounts) {
        if (couponsAndPromotions == null) {
            couponsAndPromotions = new MutableLiveData<>();
        }
        couponsAndPromotions.postValue(discounts);
    }

    private void callCouponsAndPromotionsApi(){
        coreModule.postPromotionDiscounts(discountsResponse -> {
            if(MenuCoreModule.get().isMenuLoyaltyProgram()){
                // Coupons are fetched only here, after promotions; a coupon failure posts null, so
                // the promotions are not shown either.
                coreModule.postCouponDiscounts(responseCoupons-> coreModule.getOrderCount(responseOrderCount->
                        makeDiscountsList(discountsResponse, responseCoupons, (responseOrderCount!=null)?responseOrderCount.getOrderCount():0),
                        error -> makeDiscountsList(discountsResponse,responseCoupons, 0)), error -> couponsAndPromotions.postValue(null));
            }else{
                // No coupon call in this branch, so the list is built with a null coupon response.
                coreModule.getOrderCount(responseOrderCount->
                                makeDiscountsList(discountsResponse, null, (responseOrderCount!=null)?responseOrderCount.getOrderCount():0),
                        error -> makeDiscountsList(discountsResponse,null, 0));
            }
        }, error -> couponsAndPromotions.postValue(null));
    }

    private void makeDiscountsList(PromotionResponse discountsResponse, CouponResponse couponResponseResponse, int orderCount) {
        // Each response builds a new list from empty.
        couponsAndPromotionsList = new ArrayList<>();
        if (discountsResponse != null && !CollectionUtils.isEmpty(discountsResponse.getDiscounts())) {
            // Promotions are cut to the first MAX_DISCOUNTS entries.
            couponsAndPromotionsList.addAll(discountsResponse.getDiscounts().size() > MAX_DISCOUNTS ? discountsResponse.getDiscounts().subList(0, MAX_DISCOUNTS)
                            : discountsResponse.getDiscounts());
        }

        // Filtering comes before counting free slots, so only promotions that pass take up space.
        filterDiscounts(orderCount);

        // E.g. 20 promotions with 5 failing the filter leave 15, so there are 5 slots and 8
        // coupons shrink to the first 5.
        int remainingSlots = MAX_DISCOUNTS - couponsAndPromotionsList.size();
        if (coreModule.hasCoupons() && couponResponseResponse != null
                && !CollectionUtils.isEmpty(couponResponseResponse.getDiscounts())) {
            // A null or empty coupon list is skipped.
            couponsAndPromotionsList.addAll(CollectionUtils.isEmpty(couponResponseResponse.getDiscounts()) || couponResponseResponse.getDiscounts().size() <= remainingSlots ? couponResponseResponse.getDiscounts()
                    : couponResponseResponse.getDiscounts().subList(0, remainingSlots));
        }

        // The second pass filters the coupons too; it runs after the slots were counted, so the
        // final list can hold fewer than MAX_DISCOUNTS entries even when more coupons existed.
        filterDiscounts(orderCount);
        couponsAndPromotions.postValue(couponsAndPromotionsList);
    }

    private void filterDiscounts(int orderCount) {
        // Replaces the field with a new list of the discounts DiscountUtils accepts for the given
        // order count.
        couponsAndPromotionsList = couponsAndPromotionsList.stream()
                .filter(discount -> DiscountUtils.isOrderCountConditionFulfilled(discount, orderCount))
                .collect(Collectors.toList());
    }
}

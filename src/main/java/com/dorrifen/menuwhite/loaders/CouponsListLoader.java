/*
 * Process-wide cache of coupon discounts exposed as LiveData. getCoupons fetches on first use or
 * when the core module asks for a refresh, and each fetch replaces the LiveData object, so
 * observers of the old one get no more values; updateAsync re-fetches into the current one, and
 * update pushes a list supplied by the caller.
 */
package com.dorrifen.menuwhite.loaders;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dorrifen.sdk.models.Coupon;
import com.dorrifen.sdk.modules.MenuCoreModule;

import java.util.List;

public class CouponsListLoader {

    private static CouponsListLoader instance;

    private MutableLiveData<List<Coupon>> coupons;

    private Context context;

    private MenuCoreModule coreModule = MenuCoreModule.get();

    private CouponsListLoader(Context context) {
        this.context = context;
    }

    public static CouponsListLoader get(Context context) {
        if (instance == null) {
            // Only the Context from the first call is kept; contexts passed on later calls are
            // ignored.
            instance = new CouponsListLoader(context);
        }
        return instance;
    }

    public LiveData<List<Coupon>> getCoupons() {
        if (coupons == null || coreModule.refreshDiscountsCouponsList()) {
            coupons = new MutableLiveData<>();
            callCouponsAPI();
        }

        return coupons;
    }

    public void updateAsync() {
        callCouponsAPI();
    }

    public void update(List<Coupon> coupons) {
        if (this.coupons == null) {
            this.coupons = new MutableLiveData<>();
        }
        this.coupons.postValue(coupons);
    }

    private void callCouponsAPI() {
        // A failed request posts null, so observers have to treat null as an error rather than as
        // an empty list.
        coreModule.postCouponDiscounts(discountsResponseCoupons -> coupons.postValue(discountsResponseCoupons.getDiscounts()),
                error -> coupons.postValue(null));
    }
}

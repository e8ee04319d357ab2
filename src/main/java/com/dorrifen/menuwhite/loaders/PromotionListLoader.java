package com.dorrifen.menuwhite.loaders;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dorrifen.sdk.models.Promotion;
import com.dorrifen.sdk.modules.MenuCoreModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton; the first context passed is the one kept.
 */
public class PromotionListLoader {

    private static PromotionListLoader instance;

    private MutableLiveData<List<Promotion>> promotions;

    private Context context;

    private MenuCoreModule coreModule = MenuCoreModule.get();

    private PromotionListLoader(Context context) {
        this.context = context;
    }

    public static PromotionListLoader get(Context context) {
        if (instance == null) {
            instance = new PromotionListLoader(context);
        }
        return instance;
    }

    public LiveData<List<Promotion>> getPromotions() {
        // A refresh replaces the LiveData, and observers of the old one receive nothing more.
        if (promotions == null || coreModule.refreshPromotionsDiscountList()) {
            promotions = new MutableLiveData<>();
            callPromotionsAPI();
        }
        return promotions;
    }

    public void updateAsync() {
        callPromotionsAPI();
    }

    public void update(List<Promotion> promotions) {
        if (this.promotions == null) {
            this.promotions = new MutableLiveData<>();
        }
        this.promotions.postValue(promotions);
    }

    private void callPromotionsAPI() {
        // setValue has to be on the main thread, which holds only if the core module calls back
        // there; an error keeps the last value, or gives an empty list where there is none yet.
        coreModule.postPromotionDiscounts(discountsResponse ->
                promotions.setValue(discountsResponse.getDiscounts()), error -> {
                    if (promotions.getValue() == null) promotions.setValue(new ArrayList<>());
                });
    }
}

/*
 * Controls the referral-code entry row and what happens after a code is applied.
 * handleReferralsViewInfo posts a fixed row layout, then checks the order count and referral
 * status to decide whether the row is visible and which dialog to raise. addReferralCode routes a
 * tap to a discount-card error, code entry or sign-in. When a benefit was obtained under the
 * "Promotion" program, the matching promotion is fetched and added to the cart as a discount item,
 * displacing another discount item already there. The analytics callback is obtained by casting
 * the Application.
 */
package com.dorrifen.menuwhite.viewmodels.referrals;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback;
import com.dorrifen.menuwhite.common.SingleLiveEvent;
import com.dorrifen.menuwhite.data.ReferralsInfo;
import com.dorrifen.menuwhite.data.ShowReferralData;
import com.dorrifen.menuwhite.models.analytics.Channel;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.type.ReferralType;
import com.dorrifen.sdk.models.Discount;
import com.dorrifen.sdk.models.Promotion;
import com.dorrifen.sdk.models.items.DiscountItem;
import com.dorrifen.sdk.models.items.ItemInterface;
import com.dorrifen.sdk.models.items.ReductionLevel;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.resources.StringResourceManager;

import java.util.List;

public class ReferralsViewModel extends AndroidViewModel {
    private static final String TAG = "ReferralsViewModel";

    private final SingleLiveEvent _addReferralCode = new SingleLiveEvent();
    private final SingleLiveEvent _goToSingIn = new SingleLiveEvent();
    private final SingleLiveEvent _showDialogReferralCodeUsed = new SingleLiveEvent();
    private final SingleLiveEvent _showDialogChoosePromotion = new SingleLiveEvent();
    private final SingleLiveEvent _showDialogGoToOffersScreen = new SingleLiveEvent();
    private final SingleLiveEvent _showDialogDiscountSwitched = new SingleLiveEvent();
    private final SingleLiveEvent _showDiscountCardsActiveError = new SingleLiveEvent();

    private final MutableLiveData<ReferralsInfo> _referralsViewInfo = new MutableLiveData<>();
    private final MutableLiveData<Boolean> _referralsViewInfoVisible = new MutableLiveData<>();
    private final MutableLiveData<ShowReferralData> _showReferralData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> _obtainedPromotion = new MutableLiveData<>();

    public final LiveData addReferralCode = _addReferralCode;
    public final LiveData goToSingIn = _goToSingIn;
    public final LiveData showDialogReferralCodeUsed = _showDialogReferralCodeUsed;
    public final LiveData showDialogChoosePromotion = _showDialogChoosePromotion;
    public final LiveData showDialogGoToOffersScreen = _showDialogGoToOffersScreen;
    public final LiveData showDialogDiscountSwitched = _showDialogDiscountSwitched;
    public final LiveData showDiscountCardsActiveError = _showDiscountCardsActiveError;
    public final LiveData<ReferralsInfo> referralsViewInfo = _referralsViewInfo;
    public final LiveData<Boolean> referralsViewInfoVisible = _referralsViewInfoVisible;
    public final LiveData<Boolean> obtainedPromotion = _obtainedPromotion;
    public final LiveData<ShowReferralData> showReferralData = _showReferralData;

    private final MenuCoreModule coreModule;
    private final AnalyticsCallback analyticsCallback;
    private final StringResourceManager resources = StringResourceManager.get();

    public ReferralsViewModel(Application application, MenuCoreModule coreModule) {
        super(application);
        this.analyticsCallback = (AnalyticsCallback) application;
        this.coreModule = coreModule;
    }

    public void handleReferralsViewInfo(boolean isShowReferralError, boolean isObtainedBenefit) {
        ReferralsInfo referralsViewInfo = setupReferralView();

        // The row content is posted without waiting for this request. Visibility arrives
        // separately from the order-count and status callbacks.
        getOrderCount(isShowReferralError, isObtainedBenefit);

        _referralsViewInfo.postValue(referralsViewInfo);
    }

    private ReferralsInfo setupReferralView() {
        ReferralsInfo referralsViewInfo = new ReferralsInfo();

        referralsViewInfo.setDividerStyle(2);
        referralsViewInfo.setTitleMaxLines(1);
        referralsViewInfo.setTitle(resources.getString("referral_code"));
        referralsViewInfo.setIconRes(R.attr.iconPromoCode);
        referralsViewInfo.setInfoText(resources.getString("add"));
        referralsViewInfo.setBackgroundColor(R.attr.backgroundDefault);
        referralsViewInfo.setEnabledClickListener(true);

        return referralsViewInfo;
    }

    public void addReferralCode() {
        // The discount-card check comes first. While cards are active, no analytics event is
        // logged and login state is not checked.
        if (coreModule.hasDiscountCards()) {
            _showDiscountCardsActiveError.call();
        } else {
            logEventClickOnReferralCodeComponent();

            if (coreModule.isLoggedIn()) {
                _addReferralCode.call();
            } else {
                _goToSingIn.call();
            }
        }
    }

    private void getOrderCount(boolean isShowReferralError, boolean isObtainedBenefit) {
        coreModule.getOrderCount(
                r -> checkConditionForVisibility(r.getOrderCount(), isShowReferralError, isObtainedBenefit),
                e -> checkConditionForVisibility(0, isShowReferralError, isObtainedBenefit));
    }

    private void checkConditionForVisibility(int orderCount, boolean isShowReferralError, boolean isObtainedBenefit) {
        // Only users with no orders, and only while referrals exist and are enabled, go on to the
        // status check. Everyone else gets a hidden row, plus the code-used dialog when the caller
        // asked for the referral error.
        if (coreModule.isReferralsExists() && coreModule.isReferralsEnabled() && orderCount == 0) {
            checkReferralStatus(isShowReferralError, isObtainedBenefit);
        } else {
            _referralsViewInfoVisible.postValue(false);
            if (isShowReferralError) _showDialogReferralCodeUsed.call();
        }
    }

    private void checkReferralStatus(boolean isShowReferralError, boolean isObtainedBenefit){
        coreModule.getReferralStatus(
                r -> {
                    // When the error was requested, an existing referral opens the
                    // choose-promotion dialog and no referral reopens code entry. Otherwise a
                    // benefit is applied only when one was obtained and a referral exists.
                    if(isShowReferralError){
                        if (r.getReferrals() != null){
                            _showDialogChoosePromotion.call();
                        } else {
                            _addReferralCode.call();
                        }
                    }else {
                        if(isObtainedBenefit && r.getReferrals() != null){
                            getObtainedBenefit(coreModule.getReferralBenefitProgramTypeForReferee(), coreModule.getReferralBenefitIdForReferee());
                        }
                    }

                    // The row is visible only when no referral is recorded. A failed status
                    // request leaves it visible.
                    _referralsViewInfoVisible.postValue(r.getReferrals() == null);
                },
                e -> _referralsViewInfoVisible.postValue(true));
    }

    public void getObtainedBenefit(String programType, long benefitId) {
        // Only the "Promotion" program type triggers any work; every other type does nothing.
        switch (programType) {
            case "Promotion":
                getPromotions(benefitId);
                break;
        }
    }

    private void getPromotions(long benefitId) {
        coreModule.postPromotionDiscounts(
                promotionResponse -> filterPromotions(promotionResponse.getDiscounts(), benefitId),
                error -> {
                    // A failed request is only logged. No LiveData is updated, so the screen
                    // receives no signal.
                    Log.e(TAG,"Error during request for Promotions:"+ (error != null ? error.getLocalizedMessage() : null));
                });
    }

    public void filterPromotions(List<Promotion> promotions, long benefitId) {
        // Takes the first promotion whose id equals benefitId. When none matches, nothing is
        // posted and the cart is untouched.
        Promotion promotion = promotions.stream().filter(
                promotionItem -> promotionItem.getId() == benefitId)
                .findFirst()
                .orElse(null);

        if (promotion != null) {
            // An item-level promotion that does not apply to the whole order is not added to the
            // cart. Instead the user is sent to the offers screen.
            if (!promotion.isAppliedToWholeOrder() && promotion.getReductionLevel() == ReductionLevel.ITEMS_LEVEL) {
                _obtainedPromotion.postValue(false);
                _showDialogGoToOffersScreen.call();
            } else {
                // discountAlreadyInCart removes a different discount item as a side effect, so it
                // has to run before addToCart. A true result also raises the discount-switched
                // dialog.
                if (discountAlreadyInCart(promotion)) {
                    MenuCoreModule.get().addToCart(new DiscountItem().initiateDiscountItem(promotion));

                    _obtainedPromotion.postValue(true);
                    _showDialogDiscountSwitched.call();
                } else {
                    MenuCoreModule.get().addToCart(new DiscountItem().initiateDiscountItem(promotion));

                    _obtainedPromotion.postValue(false);
                }
            }
        }
    }

    private void logEventClickOnReferralCodeComponent() {
        analyticsCallback.logEventData(
                new EventData.Builder(ReferralType.ENTER_REFERRAL_CODE)
                        .addCustomAttribute(Attributes.CHANNEL.value(getApplication()), Channel.NONE.value(getApplication()))
                        .build()
        );
    }

    public void shouldShowReferralShare() {
        // Sharing is offered only when the user is signed in and referrals both exist and are
        // enabled.
        ShowReferralData showReferralData = new ShowReferralData(
                coreModule.isLoggedIn() && coreModule.isReferralsExists() && coreModule.isReferralsEnabled());

        _showReferralData.postValue(showReferralData);
    }

    /**
     * Removes the first DiscountItem whose id differs from the given discount from the list
     * getCart returns, then returns true. Returning right after the removal ends the loop, so the
     * list is not iterated after it changes. Example: with cart [food, discount 7], passing
     * discount 9 removes 7 and returns true, while passing 7 returns false. A null or empty cart
     * returns false.
     */
    protected boolean discountAlreadyInCart(Discount discount) {
        List<ItemInterface> cartItems = coreModule.getCart();

        if (cartItems != null && !cartItems.isEmpty()) {
            for (ItemInterface item : cartItems) {
                if (item instanceof DiscountItem) {
                    if (discount.getId() != item.getId()) {
                        cartItems.remove(item);
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Lets the view raise the discount-switched dialog directly, without going through
     * filterPromotions.
     */
    public void showSwitchDialog() {
        _showDialogDiscountSwitched.call();
    }
}

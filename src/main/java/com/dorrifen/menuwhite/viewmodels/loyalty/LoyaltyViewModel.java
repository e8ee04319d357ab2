/*
 * Drives the loyalty points bar and loyalty messages on the order screen by posting display state
 * to LiveData that views observe. The first points-bar setup runs from init, or later from
 * handlePointsBarComponent once the user is logged in with rewards. After that, each call only
 * refreshes the balance and points text. updateLoyalty and onUpdateView trigger these refreshes:
 * the first directly, the second after a short delay. Scroll positions fed to calculateAlphaValue
 * set the stored opacity of the wide bar container, and other methods re-post it. The subtotal
 * row, the points-reached notices and the cash-payment note are derived from the coreModule
 * account state and the passed Calculations.
 */
package com.dorrifen.menuwhite.viewmodels.loyalty;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dorrifen.menuwhite.callbacks.AnalyticsCallback;
import com.dorrifen.menuwhite.common.SingleLiveEvent;
import com.dorrifen.menuwhite.helper.OrderHelper;
import com.dorrifen.menuwhite.utils.CurrencyUtils;
import com.dorrifen.menuwhite.viewmodels.BaseOrderViewModel;
import com.dorrifen.sdk.models.Calculations;
import com.dorrifen.sdk.models.PaymentMethod;
import com.dorrifen.sdk.models.ProgramType;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;

public class LoyaltyViewModel extends BaseOrderViewModel {

    /**
     * Delay in milliseconds used by onUpdateView before it refreshes the points bar.
     */
    public static final int ACTION_BAR_DELAY_200 = 200;
    public static final int ACTION_BAR_DELAY_400 = 400;
    /**
     * Carries shouldShowMap() at first setup; the public LiveData fields below expose these same
     * objects to observers without their setters.
     */
    private final MutableLiveData<Boolean> _initPointsBarComponent = new MutableLiveData<>();
    private final MutableLiveData<Boolean> _updatePointsBarComponent = new MutableLiveData<>();
    private final MutableLiveData<Boolean> _initScrollObserver = new MutableLiveData<>();
    private final MutableLiveData<Float> _updateBarContainerWide = new MutableLiveData<>();
    private final MutableLiveData<String> _updatePointsBalance = new MutableLiveData<>();
    private final MutableLiveData<String> _updatePointsText = new MutableLiveData<>();
    private final MutableLiveData<Boolean> _initSubtotalItem = new MutableLiveData<>();
    private final MutableLiveData<String> _showPointsReached = new MutableLiveData<>();
    /**
     * Fired through call() rather than with a value, to hide the points-reached notice.
     */
    private final SingleLiveEvent _hidePointsReached = new SingleLiveEvent<>();
    private final MutableLiveData<String> _updateNumberOfPoints = new MutableLiveData<>();
    private final MutableLiveData<Boolean> _showCashPaymentLoyaltyMessage = new MutableLiveData<>();
    private final MutableLiveData<String> _loyaltyMessage = new MutableLiveData<>();
    private final MutableLiveData<Boolean> _shouldShowPointsBarComponent = new MutableLiveData<>();
    private final MutableLiveData<Boolean> _shouldShowLayoutBarContainerWide = new MutableLiveData<>();

    public final LiveData<String> updateNumberOfPoints = _updateNumberOfPoints;
    public final LiveData<Boolean> initSubtotalItem = _initSubtotalItem;
    public final LiveData<String> showPointsReached = _showPointsReached;
    public final LiveData hidePointsReached = _hidePointsReached;
    public final LiveData<String> updatePointsBalance = _updatePointsBalance;
    public final LiveData<String> updatePointsText = _updatePointsText;
    public final LiveData<Float> updateBarContainerWide = _updateBarContainerWide;
    public final LiveData<Boolean> initScrollObserver = _initScrollObserver;
    public final LiveData<Boolean> initPointsBarComponent = _initPointsBarComponent;
    public final LiveData<Boolean> updatePointsBarComponent = _updatePointsBarComponent;
    public final LiveData<Boolean> showCashPaymentLoyaltyMessage = _showCashPaymentLoyaltyMessage;
    public final LiveData<String> loyaltyMessage = _loyaltyMessage;
    public final LiveData<Boolean> shouldShowPointsBarComponent = _shouldShowPointsBarComponent;
    public final LiveData<Boolean> shouldShowLayoutBarContainerWide =
            _shouldShowLayoutBarContainerWide;

    /**
     * Set by the first setup so that handlePointsBarComponent afterwards only refreshes data
     * instead of setting up again.
     */
    private boolean isPointsBarInitialized = false;
    /**
     * Opacity of the wide bar container, from 0 (transparent) to 1 (opaque), written by
     * calculateAlphaValue or forced to 1 when no map is shown.
     */
    private float barContainerAlphaValue = 0;

    public LoyaltyViewModel(
            Application application,
            MenuCoreModule coreModule,
            OrderHelper helper,
            StringResourceManager resourceManager,
            AnalyticsCallback analyticsCallback) {
        super(application, coreModule, helper, resourceManager, analyticsCallback);
    }

    public void init() {
        // Setup needs both a logged-in user and rewards; otherwise it is deferred until
        // handlePointsBarComponent finds both true.
        if (coreModule.isLoggedIn() && coreModule.hasRewards()) {
            initPointsBarComponent();
        }
    }

    public void onUpdateView() {
        // Without a menu id nothing is refreshed; otherwise the refresh runs on the main looper
        // 200 ms later.
        if (!coreModule.hasMenuId()) return;
        new Handler(Looper.getMainLooper()).postDelayed(this::handlePointsBarComponent,
                ACTION_BAR_DELAY_200);
    }

    private void initPointsBarComponent() {
        isPointsBarInitialized = true;
        // setValue delivers at once and must run on the main thread, unlike the postValue calls
        // that follow.
        _initPointsBarComponent.setValue(shouldShowMap());
        if (shouldShowMap()) {
            initScrollObserver();
        } else {
            // With no map there is no scroll observer to fade the bar, so it stays fully opaque.
            barContainerAlphaValue = 1;
        }
        _updateBarContainerWide.postValue(barContainerAlphaValue);
        updatePointsBarData();
    }

    private void updatePointsBarData() {
        if (coreModule.isLoggedIn() && coreModule.hasRewards()) {
            // Stays 0 when the account loyalty or loyalty module is missing; the else branch below
            // still subtracts points spent from it.
            int pointsBalance = 0;
            if (coreModule.getCustomerAccountLoyalty() != null && coreModule.getLoyaltyModule() != null) {
                pointsBalance = coreModule.getPointsBalance();
                _updatePointsBalance.postValue(String.valueOf(pointsBalance));
            }

            // The points text needs loyalty info in the helper's current calculations; without it
            // only the balance above is posted.
            if (helper.getCalculations() != null && helper.getCalculations().getLoyaltyInfo() != null) {
                // A currency-converting program shows the banked balance as localized currency and
                // leaves the posted points balance unchanged.
                if (coreModule.getProgramType() == ProgramType.CONVERT_TO_CURRENCY) {
                    double bankedCurrencyBalance = coreModule.getBankedCurrencyBalance();
                    _updatePointsText.postValue(CurrencyUtils.getFormattedLocalizedCurrency(bankedCurrencyBalance));
                } else {
                    int pointsSpent = helper.getPointsSpent();
                    _updatePointsText.postValue(
                            resources.getString("points_used", new StringResourceParameter("number", String.valueOf(pointsSpent)))
                    );
                    // Replaces the balance posted above with what remains after this order, e.g.
                    // balance 500 with 120 spent posts "380".
                    _updatePointsBalance.postValue(String.valueOf(pointsBalance - pointsSpent));
                }
            }
        }
    }

    /**
     * Refreshes the bar first, then the subtotal row and messages; the given calculations must
     * carry loyalty info whenever loyalty is enabled.
     */
    public void updateLoyalty(Calculations calculations) {
        handlePointsBarComponent();
        handleLoyaltySubtotal(calculations);

    }

    private void handlePointsBarComponent() {
        // With shouldShowPointsBar true, the map decides whether the points bar or the wide
        // container shows, never both; with it false, both are hidden.
        _shouldShowPointsBarComponent.postValue(shouldShowPointsBar() && shouldShowMap());
        _shouldShowLayoutBarContainerWide.postValue(shouldShowPointsBar() && !shouldShowMap());
        //asking views to update if needed
        _updatePointsBarComponent.postValue(shouldShowMap());
        initScrollObserver();

        if (coreModule.isLoggedIn() && coreModule.hasRewards()) {
            // Runs the full setup on the first qualifying call, so a user who logs in later still
            // gets the bar set up.
            if (!isPointsBarInitialized) {
                initPointsBarComponent();
            } else {
                updatePointsBarData();
            }
        }
    }

    private boolean shouldShowPointsBar() {
        // && binds tighter than ||: logged in, and either a menu loyalty program with rewards or a
        // punch program that is not surprise-and-delight.
        return coreModule.isLoggedIn() &&
                (coreModule.isMenuLoyaltyProgram() && coreModule.hasRewards() ||
                        coreModule.isPunchLoyaltyProgram() && coreModule.getProgramType() != ProgramType.SURPRISE_AND_DELIGHT);
    }

    public void updateLoyaltyContainerWide(float alpha) {
        // alpha only gates the post; the value sent is the stored barContainerAlphaValue, not
        // alpha.
        if (alpha > 0) {
            _updateBarContainerWide.postValue(barContainerAlphaValue);
        }
    }

    public void calculateAlphaValue(int scrollPosition) {
        // Fades the bar container over the first 30 pixels of scroll
        int alpha = (int) Math.abs((1f - -((float) scrollPosition / 30f)) * 255f);
        // The formula above gives |1 + s/30| × 255, e.g. s = -15 gives 127, so opacity 127/255 ≈
        // 0.5, and s = 0 gives 1. Positions at or below -30 are forced to 0, positions above 0 to
        // fully opaque.
        if (scrollPosition <= -30) {
            alpha = 0;
        } else if (scrollPosition > 0) {
            alpha = 255;
        }
        barContainerAlphaValue = (float) alpha / 255f;
        _updateBarContainerWide.postValue(barContainerAlphaValue);
    }

    public void updateAlpha() {
        // Re-sends the stored opacity without recomputing it from a scroll position.
        _updateBarContainerWide.postValue(barContainerAlphaValue);
    }

    private void initScrollObserver() {
        _initScrollObserver.postValue(shouldShowMap());
    }

    private void handleLoyaltySubtotal(Calculations calculations) {
        // Loyalty counts as enabled only for a logged-in user with rewards whose program is not
        // surprise-and-delight.
        boolean isLoyaltyEnabled = coreModule.isLoggedIn() && coreModule.hasRewards() && coreModule.getProgramType() != ProgramType.SURPRISE_AND_DELIGHT;
        _initSubtotalItem.postValue(isLoyaltyEnabled);
        // Both messages are refreshed on every call, even when loyalty is disabled.
        handleLoyaltyMessage();
        handleDisplayLoyaltyMessage(calculations);


        if (isLoyaltyEnabled) {
            // Assumes getLoyaltyInfo() is non-null here, since it is dereferenced without a check.
            _updateNumberOfPoints.postValue(String.valueOf(calculations.getLoyaltyInfo().getPointsAccrued()));
            // At or over the limit: a positive limit shows max-reached (limit 1000, balance 1000),
            // while a limit of 0 or less hides the notice.
            if (coreModule.getPointsBalance() >= coreModule.getPointsLimit()) {
                if(coreModule.getPointsLimit() > 0) {
                     _showPointsReached.postValue(
                                    resources.getString("max_points_reached",
                                            new StringResourceParameter("points",
                                                    resources.getString("points_plural")))
                            );
                } else {
                    _hidePointsReached.call();
                }
            } else if (calculations.getLoyaltyInfo().getAvailableLoyaltyPoints() > calculations.getLoyaltyInfo().getPointsAccrued()) {
                _showPointsReached.postValue(
                        resources.getString("max_points_will_be_reached",
                                new StringResourceParameter("points",
                                        resources.getString("points_plural")))
                );
            } else {
                _hidePointsReached.call();
            }
        }
    }

    public void handleDisplayLoyaltyMessage(Calculations calculations) {
        // An advance order always shows the cash-payment note, whatever the calculations say.
        if (isOrderInAdvanced()) {
            _showCashPaymentLoyaltyMessage.postValue(true);
        } else {
            // Shows the note only when this order accrues points, the balance is within the limit
            // (or no limit is set), and the preselected method is cash; calculations and their
            // loyalty info must be non-null.
            boolean shouldDisplayLoyaltyMessage = calculations.getLoyaltyInfo().getPointsAccrued() > 0
                    && isPointBalanceBiggerThenLimit()
                    && coreModule.getPreselectedPaymentMethod() != null && coreModule.getPreselectedPaymentMethod().getPaymentMethodType() != null
                    && coreModule.getPreselectedPaymentMethod().getPaymentMethodType() == PaymentMethod.Type.CASH_PAYMENT;
            _showCashPaymentLoyaltyMessage.postValue(shouldDisplayLoyaltyMessage);
        }

    }

    private boolean isPointBalanceBiggerThenLimit() {
        // True when no limit is set (0) or the balance is at most the limit: limit 1000 with
        // balance 1000 gives true, with 1001 gives false.
        if (coreModule.getPointsLimit() == 0) {
            return true;
        } else {
            return coreModule.getPointsBalance() <= coreModule.getPointsLimit();
        }
    }

    public void handleDisplayLoyaltyMessage() {
        // Does nothing until the helper holds calculations.
        if (helper.getCalculations() != null) {
            handleDisplayLoyaltyMessage(helper.getCalculations());
        }
    }

    public void handleLoyaltyMessage() {
        // Chooses between the scheduled-ordering text and the balance-update text, both filled
        // with the plural points name.
        if (isOrderInAdvanced()) {
            _loyaltyMessage.postValue(resources.getString("points_will_be_added_schedule_ordering",
                    new StringResourceParameter("loyalty_points_name", resources.getString("points_plural"))));

        } else {
            _loyaltyMessage.postValue(resources.getString("update_loyalty_balance_info",
                    new StringResourceParameter("loyalty_points_name", resources.getString("points_plural"))));
        }
    }

    private boolean isOrderInAdvanced() {
        // An advance order means the current venue is closed, accepts advance orders and no
        // advance date has been chosen yet; getCurrentVenue() must be non-null.
        return !coreModule.getCurrentVenue().isOpen() && coreModule.getCurrentVenue().isAvailableOrderingInAdvance() && coreModule.getOrderingAdvanceDate() == null;
    }
}

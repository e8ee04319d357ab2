/*
 * Overlay where the user types a promo code and confirms it against the server. The text watcher
 * enables the round done button only while the field has text. A tap on the button locks the
 * field, shows a spinner and takes one of two paths. In the ordering flow outside the loyalty
 * program with a non-empty cart, a calculations request with the code as a direct promo is tried
 * first; if it yields a discount above zero, the code is reported through
 * onDirectPromoCodeEntered. Otherwise, and on any calculations failure, the code is applied as a
 * coupon. Coupon success ends in onFinished or the order-count error callback. Every failure goes
 * through handleError, which logs the failed event, shows the message and unlocks the input.
 */
package com.dorrifen.menuwhite.overlay;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.StateSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.google.android.gms.common.util.CollectionUtils;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.helper.CalculationsHelper;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.type.PromotionsType;
import com.dorrifen.menuwhite.utils.DiscountUtils;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.FilterEmojisUtils;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.viewmodels.branding.AssetsHelper;
import com.dorrifen.menuwhite.views.MenuProgressBar;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.menuwhite.views.molecules.input.LargeInputView;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.models.Discount;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.CalculationsRequest;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.ErrorResponse;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;
import com.dorrifen.sdk.resources.StringResourceManager;

/**
 * Subclasses receive the outcome through the four abstract methods and also supply the analytics
 * logging used here.
 */
public abstract class PromoCodeOverlay extends LinearLayout {

    private MenuTextView tvDescription;
    private ImageButton buttonDone;
    private LargeInputView viewPromoCodeInput;
    private AssetsHelper assetsHelper;
    private StringResourceManager resources = StringResourceManager.get();
    private MenuProgressBar menuProgressBar;
    private Context context;
    private boolean isOrderingFlow;
    private MenuCoreModule coreModule = MenuCoreModule.get();

    public PromoCodeOverlay(Context context, boolean isOrderingFlow) {
        super(context);
        this.context = context;
        this.isOrderingFlow = isOrderingFlow;
        initViews();
    }

    /**
     * Receives the first returned discount id in the loyalty program, 0 when that list is empty,
     * and -1 outside the loyalty program.
     */
    public abstract void onFinished(long promotionId);

    public abstract void onDirectPromoCodeEntered(String promoCode);

    public abstract void onFinishedWithErrorOrderCountCondition();

    public abstract void logEventData(EventData.Builder eventDataBuilder);

    private void initViews() {
        View view = inflate(getContext(), R.layout.promo_code_view, this);
        assetsHelper = new AssetsHelper();

        LinearLayout promoCodeContainer = view.findViewById(R.id.promotion_code_container);
        menuProgressBar = view.findViewById(R.id.progressPromoCode);
        viewPromoCodeInput = view.findViewById(R.id.view_promotion_code_input);
        viewPromoCodeInput.setInputType(InputType.TYPE_CLASS_TEXT);

        // Input is upper-cased and emojis are filtered as they are typed, so the submitted code is
        // already in capitals.
        InputFilter[] editFilters = {new InputFilter.AllCaps(), FilterEmojisUtils.getFilter()};
        viewPromoCodeInput.setAllCapsFilter(editFilters);
        viewPromoCodeInput.setInputContentDescription(AccessibilityHandler.get().getCallback().getEnterPromoCodeInput());
        buttonDone = view.findViewById(R.id.promotion_code_button_done);
        buttonDone.setBackground(getButtonDrawable());
        buttonDone.setContentDescription(AccessibilityHandler.get().getCallback().getEnterPromoCodeConfirmButton());
        assetsHelper.loadRemoteDrawable(buttonDone, BrandResourceManager.get().getAsset(getContext(), "tick_large"), DrawablesUtil.iconTickLarge(getContext()));

        // An empty field is also ignored here, besides the disabled state, so an enabled button
        // with no text does nothing.
        buttonDone.setOnClickListener(view1 -> {
            if (buttonDone.isEnabled()) {
                if (!viewPromoCodeInput.getInputText().isEmpty()) {
                    buttonDone.setVisibility(View.GONE);
                    menuProgressBar.setVisibility(View.VISIBLE);
                    viewPromoCodeInput.setEnabledInput(false, ResourceManager.getFontDefaultColor20(getContext()));
                    handleAddingPromoCode(isOrderingFlow);
                }
            }
        });

        promoCodeContainer.setClickable(true);
        // A tap anywhere on the container opens the keyboard for the inner input field, not just a
        // tap on the field itself.
        promoCodeContainer.setOnClickListener(view12 -> {
            Utils.showKeyboard(getContext(), viewPromoCodeInput.findViewById(R.id.large_input));
        });

        viewPromoCodeInput.setOnTextChangeListener(onTableInputTextWatcher);
        viewPromoCodeInput.setHint(resources.getString("promo_code"));

        // The review-details hint is shown only in the ordering flow outside the loyalty program,
        // where the calculations path can take the code.
        if (isOrderingFlow && !coreModule.isMenuLoyaltyProgram()) {
            tvDescription = view.findViewById(R.id.tvDescription);
            tvDescription.setVisibility(View.VISIBLE);
            tvDescription = view.findViewById(R.id.tvDescription);
            tvDescription.setTextViewStyle(28);
            tvDescription.setBackgroundColor(ResourceManager.getBackgroundPoop(this.context));
            tvDescription.setText(resources.getString("review_promotion_details_info"));
        }
        setData();
    }

    /**
     * The calculations attempt is made only when its result can affect the current cart. With an
     * empty cart, or in the loyalty program, the code goes straight to applyCoupon.
     */
    private void handleAddingPromoCode(boolean isOrderingFlow) {
        if (isOrderingFlow && !MenuCoreModule.get().isMenuLoyaltyProgram() && !coreModule.getCart().isEmpty()) {
            callCalculations();
        } else {
            handleAddingPromoCode();
        }
    }


    private void callCalculations() {
        // The request is made only when a current venue and a menu id exist.
        if (coreModule.getCurrentVenue() != null && coreModule.hasMenuId()) {
            CalculationsRequest request = CalculationsHelper.INSTANCE.createCalculationRequest(MenuCoreModule.get());
            request.addDirectPromoCode(viewPromoCodeInput.getInputText());
            coreModule.postCalculationsAsync(request, calculationsResponse -> {
                // A null response, missing calculations or a discount of 0 all mean the code did
                // not work as a direct promo, so it is tried as a coupon instead.
                if (calculationsResponse != null && calculationsResponse.getCalculations() != null && calculationsResponse.getCalculations().getDiscount() > 0.0f) {
                    onDirectPromoCodeEntered(viewPromoCodeInput.getInputText());
                    coreModule.setDirectPromo(viewPromoCodeInput.getInputText());
                } else {
                    handleAddingPromoCode();
                }
            }, volleyError -> {
                handleAddingPromoCode();
            });
        }
    }


    /**
     * The button starts disabled; only the text watcher enables it once text is typed.
     */
    private void setData() {
        buttonDone.setEnabled(false);
        viewPromoCodeInput.requestFocus();

    }

    private Drawable getButtonDrawable() {
        GradientDrawable customShape = new GradientDrawable();
        GradientDrawable customShapeDisabled = new GradientDrawable();
        customShape.setColor(ResourceManager.getAccentDefault(getContext()));
        customShape.setShape(GradientDrawable.OVAL);
        customShapeDisabled.setColor(ResourceManager.getButtonDisabled(getContext()));
        customShapeDisabled.setShape(GradientDrawable.OVAL);
        StateListDrawable drawable = new StateListDrawable();
        // A StateListDrawable uses the first state that matches, so the disabled entry must come
        // before the wildcard or the accent shape would always be drawn.
        drawable.addState(new int[]{-android.R.attr.state_enabled}, customShapeDisabled);
        drawable.addState(StateSet.WILD_CARD, customShape);
        return drawable;
    }

    private TextWatcher onTableInputTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Any edit also clears a previous error message, so a failed code stops showing its
            // error once the user changes it.
            buttonDone.setEnabled(charSequence.length() != 0);
            viewPromoCodeInput.removeError();
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    private void handleAddingPromoCode() {

        // The success event is logged before the order-count check, so a code later rejected for
        // its order-count condition is still logged as a success.
        MenuCoreModule.get().applyCoupon(viewPromoCodeInput.getInputText(), response -> {
            EventData.Builder eventDataBuilder = new EventData.Builder(PromotionsType.CONFIRM_PROMO_CODE);
            eventDataBuilder.addCustomAttribute(Attributes.LINK_LOCATION.value(getContext()), LinkLocations.CONFIRM_BUTTON.value(getContext()))
                    .addCustomAttribute(Attributes.SUCCESS.value(getContext()), Attributes.SUCCESS_TRUE.value(getContext()));
            logEventData(eventDataBuilder);

            if (MenuCoreModule.get().isMenuLoyaltyProgram()) {
                MenuCoreModule.get().getOrderCount(orderCountResponse -> {
                    // The first returned discount, or null when none were returned, is checked
                    // against the user's order count.
                    Discount discount = !CollectionUtils.isEmpty(response.getDiscounts()) ? response.getDiscounts().get(0) : null;

                    if (!DiscountUtils.isOrderCountConditionFulfilled(discount, orderCountResponse.getOrderCount())) {
                        onFinishedWithErrorOrderCountCondition();
                    } else {
                        onFinished(!CollectionUtils.isEmpty(response.getDiscounts()) ? response.getDiscounts().get(0).getId() : 0L);
                    }
                }, volleyError -> {
                    handleError(volleyError);
                });
            } else {
                onFinished(-1L);
            }

        }, volleyError -> {
            handleError(volleyError);
        });
    }


    /**
     * Logs the failed CONFIRM_PROMO_CODE event on every call, then returns the server's
     * info-message title when the error body parses into one. It falls back to the generic error
     * title when the body, info message or title is missing.
     */
    private String parseErrorCode(VolleyError error) {
        EventData.Builder eventDataBuilder = new EventData.Builder(PromotionsType.CONFIRM_PROMO_CODE);
        eventDataBuilder.addCustomAttribute(Attributes.LINK_LOCATION.value(getContext()), LinkLocations.CONFIRM_BUTTON.value(getContext()))
                .addCustomAttribute(Attributes.SUCCESS.value(getContext()), Attributes.SUCCESS_FALSE.value(getContext()));
        logEventData(eventDataBuilder);

        if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                ErrorResponse response = GsonRequest.buildErrorResponse(error.networkResponse);
                if (response != null && response.getInfoMessage() != null && response.getInfoMessage().getTitle() != null) {
                    return response.getInfoMessage().getTitle();
                }
        }
        return resources.getString("generic_error_title");
    }


    /**
     * Undoes what the done-button tap did: the spinner is hidden, the button returns, and the
     * input is re-enabled in the normal font colour, so the user can edit and resubmit.
     */
    private void handleError(VolleyError error) {
        viewPromoCodeInput.setErrorWithText(parseErrorCode(error));
        menuProgressBar.setVisibility(View.GONE);
        buttonDone.setVisibility(View.VISIBLE);
        viewPromoCodeInput.setEnabledInput(true, ResourceManager.getFontDefaultColor(getContext()));
    }

}

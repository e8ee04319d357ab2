/*
 * Shows the details of one saved payment method, passed as a parcelable argument, and lets the
 * user delete it after a confirmation dialog. initView binds the views and the delete link once.
 * initData runs on every onResume and fills the views from the arguments. Card types show their
 * brand, masked last four digits, expiry state and billing country; non-card types show only the
 * type name and hide the country. Deleting a non-card type goes through coreModule by type and
 * finishes at once. Deleting a card calls coreModule with the user id and the method id, keeping a
 * progress overlay up until the success or error callback runs.
 */
package com.dorrifen.menuwhite.fragments.paymentmethod;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrifen.menuwhite.ErrorHelper;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.models.analytics.AnalyticsCustomAttributes;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.type.ProfileType;
import com.dorrifen.menuwhite.utils.AlertDialogUtils;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.molecules.input.cardvalidation.CardType;
import com.dorrifen.menuwhite.views.molecules.link.LinkView;
import com.dorrifen.menuwhite.views.molecules.paragraphview.ParagraphView;
import com.dorrifen.menuwhite.views.molecules.selectviews.IconSelectView;
import com.dorrifen.sdk.models.PaymentMethod;
import com.dorrifen.sdk.utils.Preferences;

import java.util.Locale;

public class PaymentMethodFragment extends BaseFragment {

    private IconSelectView cardIconItem;
    private ParagraphView viewCountry;
    private LinkView textviewDelete;
    private PaymentMethod paymentMethod;

    @Override
    public int getScreenName() {
        return R.string.analytics_payment_method_details;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return initView(inflater.inflate(R.layout.fragment_payment_method, container, false));
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void onUpdateView() {
        super.onUpdateView();
        // The toolbar title is cleared each time the view is updated.
        authCoordinator.setToolbarTitle("");
    }

    private View initView(View view) {
        cardIconItem = view.findViewById(R.id.card_icon_item);
        viewCountry = view.findViewById(R.id.view_country);

        textviewDelete = view.findViewById(R.id.delete_link_text);
        textviewDelete.setTitle(getString("delete"));
        textviewDelete.setContentDescription(AccessibilityHandler.get().getCallback().getPaymentMethodDeleteButton());

        // The click opens a confirmation dialog; nothing is deleted until its delete button is
        // pressed.
        textviewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleDeletingPaymentMethod();
            }
        });
        view.findViewById(R.id.payment_method_layout).setBackgroundColor(ResourceManager.getBackgroundPoop(getContext()));
        setBackground();
        return view;
    }

    private void setBackground() {
        cardIconItem.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        viewCountry.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        textviewDelete.setBackground(ResourceManager.getBackgroundPoopDrawable(getContext()));
    }

    private void initData() {
        // Re-read on every resume. This is null when there are no arguments or the key is missing,
        // and then the views keep their inflated state.
        paymentMethod = (getArguments() != null && getArguments().containsKey("bundle_payment_method")) ?
                (PaymentMethod) getArguments().getParcelable("bundle_payment_method") : null;
        if(paymentMethod != null){
            // The card type is looked up before branching, so the icon step after the branch can
            // also apply to a non-card type when CardType maps it.
            CardType cardType = CardType.getCardType(paymentMethod.getPaymentMethodType());
            if(PaymentMethod.isNonCreditCardPaymentMethod(paymentMethod.getPaymentMethodType())){
                handlePayPalView(paymentMethod);
                viewCountry.setVisibility(View.GONE);
            }else {
                // Uses the card type's name, or an empty title when the type has no CardType.
                cardIconItem.setTitle(cardType!=null ? cardType.name : "");
                cardIconItem.setTitleContentDescription(AccessibilityHandler.get().getCallback().getPaymentMethodType());
                // A last-four value of "1234" shows as four bullets, a space and "1234".
                cardIconItem.setInfoText(String.format("\u2022\u2022\u2022\u2022 %s", paymentMethod.getProperties().getLast4Digits()));
                cardIconItem.setInfoContentDescription(AccessibilityHandler.get().getCallback().getPaymentMethodLast4Digits());
                // With a valid expiry date, a credit card shows its expiration date and any other
                // card type shows an empty string. With an invalid expiry date, every card type
                // shows the "expired" string.
                cardIconItem.setDescriptionText(paymentMethod.getProperties().isCardExpirationDateValid() ?
                        (paymentMethod.isCreditCardType() ? paymentMethod.getProperties().getExpirationDate() : "") :
                        getString("expired"));
                cardIconItem.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().getPaymentMethodDescription());
                setBillingCountry();
            }
            if (cardType != null) {
                cardIconItem.setIconDrawable(cardType.getFrontResourceUrl(getContext()), cardType.getFrontResourceDrawable(getContext()));
            }
       }
    }

    private void setBillingCountry() {
        // An unresolved country code hides the row, and the title then formats to a single space.
        Locale locale = Utils.getLocaleByCountryCode(paymentMethod.getBillingCountryCode());
        viewCountry.setVisibility(locale!=null ? View.VISIBLE : View.GONE);
        // Only a US billing country adds the zip code. For a US locale and zip 12345 with an
        // English default locale, the title is "United States (12345)"; any other country gets its
        // display name followed by a trailing space.
        boolean isUS = locale!=null && locale.getCountry().equalsIgnoreCase(Locale.US.getCountry());

        viewCountry.setTitle(String.format("%s %s",
                (locale!=null ? locale.getDisplayCountry() : ""),
                (isUS ? String.format("(%s)",paymentMethod.getBillingZipCode()) : "")));
        viewCountry.setContentDescription(AccessibilityHandler.get().getCallback().getPaymentMethodCountryParagraphView());
    }


    /**
     * Limits the title to one line and shows only the type name; the info and description texts
     * stay as inflated.
     */
    private void handlePayPalView(PaymentMethod paymentMethod){
        cardIconItem.setTitleMaxLines(1);
        cardIconItem.setTitle(paymentMethod.getPaymentMethodType().getTypeName());
        cardIconItem.setTitleContentDescription(AccessibilityHandler.get().getCallback().getPaymentMethodType());
    }

    private void handleDeletingPaymentMethod(){
        AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(
                getContext(),
                getString("delete_payment_method_dialog_title"),
                null,
                getString("delete"),
                view -> {
            // Non-card methods are deleted by type with no callback, so the analytics event and
            // onPaymentMethodDeleted follow straight away.
            if (PaymentMethod.isNonCreditCardPaymentMethod(paymentMethod.getPaymentMethodType())) {
                coreModule.deletePaymentMethod(paymentMethod.getPaymentMethodType());

                analyticsCallback.logEventData(new EventData.Builder(ProfileType.DELETE_PAYMENT_METHOD_SUCCESS)
                        .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), getString(getScreenName()))
                        .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.DELETE_BUTTON.value(getApplicationContext()))
                        .addCustomAttribute(getString(AnalyticsCustomAttributes.PAYMENT_METHOD_TYPE), paymentMethod.getPaymentMethodType().getTypeName()).build()
                );

                authCoordinator.onPaymentMethodDeleted();
            } else {
                // The overlay goes up before the server call, and both the success and the error
                // callback take it down.
                authCoordinator.showProgressOverlay(true);
                coreModule.deletePaymentMethod(
                        Preferences.getUserId(getApplicationContext()),
                        paymentMethod.getId().intValue(),
                        response-> {
                            authCoordinator.showProgressOverlay(false);

                            // Logged only after the server confirms, with the same attributes as
                            // in the non-card branch.
                            analyticsCallback.logEventData(new EventData.Builder(ProfileType.DELETE_PAYMENT_METHOD_SUCCESS)
                                    .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), getString(getScreenName()))
                                    .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.DELETE_BUTTON.value(getApplicationContext()))
                                    .addCustomAttribute(getString(AnalyticsCustomAttributes.PAYMENT_METHOD_TYPE), paymentMethod.getPaymentMethodType().getTypeName()).build()
                            );

                            authCoordinator.onPaymentMethodDeleted();
                        },
                        error -> {
                            authCoordinator.showProgressOverlay(false);
                            // On failure the method stays listed and no screen change is
                            // requested; ErrorHelper handles the error display.
                            ErrorHelper.handleError(getContext(), error);
                        }
                );
            }
        });
    }
}

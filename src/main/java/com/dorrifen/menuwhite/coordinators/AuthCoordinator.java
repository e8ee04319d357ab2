/*
 * Declares the callbacks a screen in the sign-in, registration, password and payment-method flows
 * uses to ask its host for the next step. It extends BaseCoordinator, so an implementing class
 * also owes every abstract base method.
 */
package com.dorrifen.menuwhite.coordinators;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;

import com.android.volley.VolleyError;
import com.dorrifen.sdk.models.PaymentMethod;

import java.util.List;
import java.util.Locale;

public interface AuthCoordinator extends BaseCoordinator{
    /**
     * Same signature as the BaseCoordinator method, so this redeclaration adds no new obligation
     * for implementers.
     */
    @Override
    void onBackPress();

    void onLogin();

    void onWebPaymentCanceled();

    void onPaymentMethodEnabling(PaymentMethod.Type paymentType);

    void onRegistrationComplete();

    void onPayPalMethodTypeSelcted();

    /**
     * Receives the payment-method list along with the event, so the implementer can continue
     * without fetching it again.
     */
    void onLoginProceedToPMAdd(List<PaymentMethod> paymentMethods);

    void onPasswordReset(String resetPasswordPin, String email, String password);

    /**
     * Passes the raw Volley error through, leaving it to the implementer to read the failure and
     * offer the retry.
     */
    void showPasswordlessErrorWithTryAgain(VolleyError error);

    void onSaveAccount();

    void onPasswordChanged();

    void onLogout();

    void onGoToChangePassword();

    void onPaymentMethodDeleted();

    void onPaymentMethodSelected();

    void onPaymentMethodUpdated();

    void onCancelTokenization();

    void onPaymentMethodTypeSelected(Bundle bundle);

    void onPaymentMethodAdded();

    void onGoToPaymentMethodAdd(Bundle bundle);

    void onGoToPaymentMethodUpdate(Bundle bundle);

    void onEnterCvvNumber(String cvv);

    /**
     * The caller hands over its own launcher, so any result returns to the callback the caller
     * registered with it, not to the coordinator.
     */
    void onGoToCountrySelection(ActivityResultLauncher<Intent> phoneSelectionForAuth, Locale currentLocale);

    void onRegisterWithFacebookCompleted();
}

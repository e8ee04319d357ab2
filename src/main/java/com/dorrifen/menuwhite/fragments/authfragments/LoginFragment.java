/*
 * Shows a password screen for an email passed in the arguments and signs the user in through
 * coreModule.login. On success it records analytics and the account's opt-in statuses. It then
 * asks UpdateAccountHandler to refresh the account, and the handler's callbacks lead to
 * handleLoyaltyAndPaymentMethodsResponse, which finishes at once or first fetches loyalty data
 * when rewards exist. finishLogin clears the busy state and tells authCoordinator either to go on
 * to adding a payment method or to complete the login, depending on the flag read in onResume. The
 * forgot-password link asks for confirmation in a dialog and then requests a reset for the same
 * email.
 */
package com.dorrifen.menuwhite.fragments.authfragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.util.CollectionUtils;
import com.dorrifen.menuwhite.ErrorHelper;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.activities.BaseActivity;
import com.dorrifen.menuwhite.common.IHandleLoyalityAndPaymentsResponse;
import com.dorrifen.menuwhite.common.UpdateAccountHandler;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.models.analytics.AnalyticsCustomAttributes;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.type.ProfileType;
import com.dorrifen.menuwhite.utils.AlertDialogUtils;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton;
import com.dorrifen.menuwhite.views.molecules.headingviews.DefaultHeadingView;
import com.dorrifen.menuwhite.views.molecules.input.DefaultInputPasswordView;
import com.dorrifen.menuwhite.views.molecules.link.LinkView;
import com.dorrifen.sdk.models.DeliveryAddress;
import com.dorrifen.sdk.models.PaymentMethod;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.ResetPasswordRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.deliver.StoreCustomerDeliveryAddressRequest;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetCustomerAccountLoyaltyResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetPaymentMethodResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.PostResetPasswordResponse;
import com.dorrifen.sdk.resources.StringResourceParameter;
import com.dorrifen.sdk.utils.LastDeliveryAddressUtil;
import com.dorrifen.sdk.utils.Preferences;

import java.util.List;

public class LoginFragment extends BaseFragment {

    private LinearLayout layoutWrapper;
    private DefaultHeadingView emailView;
    private DefaultInputPasswordView passwordView;
    private MenuButton buttonLogin;
    private LinkView buttonForgottPassword;

    /**
     * email comes from the "bundle_email" argument on every onResume and is used for both login
     * and password reset; password only holds text copied by saveData, which initData puts back
     * into the field.
     */
    private String email;
    private String password;
    /**
     * Chooses which authCoordinator call finishLogin makes; it is re-read on each resume, so it
     * always follows the current arguments.
     */
    boolean addPaymentMethod;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);
        return initViews(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();
        authCoordinator.setActionbarColor(ResourceManager.getBackgroundDefault(getContext()));
        // A missing bundle or a missing key both give false, so the plain login path is the
        // default.
        addPaymentMethod = getArguments() != null && getArguments().getBoolean("bundle_auth_pm_add");
        initData();
    }

    @Override
    public void onUpdateView() {
        super.onUpdateView();
    }

    private View initViews(View view) {
        layoutWrapper = view.findViewById(R.id.layout_wrapper);
        emailView = view.findViewById(R.id.view_email);
        passwordView = view.findViewById(R.id.view_password);
        buttonLogin = view.findViewById(R.id.button_login);
        buttonForgottPassword = view.findViewById(R.id.button_forgott_password);

        // The greeting is built with an empty customer_name parameter because no account is known
        // before sign-in.
        emailView.setTitle(getString("hello", new StringResourceParameter("customer_name", "")));
        emailView.setDividerStyle(2);

        buttonLogin.setTitle(getString("sign_in"));
        buttonLogin.setButtonContentDescription(AccessibilityHandler.get().getCallback().getLoginPasswordConfirmButton());

        buttonLogin.setOnClickListener(v -> handleOnLoginClicked());
        // Focus is taken at once, but the keyboard is only shown 300 ms later, once the view is
        // attached and can receive it.
        passwordView.getInputMenu().requestFocus();
        passwordView.setInputContentDescription(AccessibilityHandler.get().getCallback().getLoginPasswordInputField());
        passwordView.setContentDescriptionForEditTextIcon(AccessibilityHandler.get().getCallback().getLoginPasswordShowHideButton());

        buttonForgottPassword.setTitle(getString("forgot_password_question"));
        buttonForgottPassword.setContentDescription(AccessibilityHandler.get().getCallback().getLoginForgotPasswordButton());
        buttonForgottPassword.setOnClickListener(v -> handleOnForgottPasswordClicked());

        if (getActivity() != null) {
            // Keeps the keyboard open and resizes the window so the login button stays above it.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        new Handler(Looper.getMainLooper()).postDelayed(() -> Utils.showKeyboard(getContext(), passwordView.getInputMenu()), 300);

        view.findViewById(R.id.login_layout).setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        setBackground();
        return view;
    }

    private void setBackground() {
        emailView.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        passwordView.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));

        buttonForgottPassword.setBackground(ResourceManager.getBackgroundPoopDrawable(getContext()));
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null)
            email = bundle.getString("bundle_email");

        emailView.setDescription(email);
        passwordView.setInputText(password);
        // isValidate in handleOnLoginClicked relies on this callback, so an empty password blocks
        // the request.
        passwordView.setCustomValidationCallback(() -> !passwordView.getInputText().isEmpty());
        // Pressing the keyboard's Done key clicks the login button, so it goes through the same
        // validation; returning true consumes the action, and any other action is left to the
        // default handling.
        passwordView.getInputMenu().setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                buttonLogin.callOnClick();
                return true;
            }
            return false;
        });
    }

    private void handleOnLoginClicked() {
        // Nothing is sent if the password is empty or there is no authCoordinator, because
        // finishLogin needs the coordinator to leave this screen.
        if (!passwordView.isValidate() || authCoordinator == null)
            return;

        Utils.hideKeyboard(getActivity());
        // The busy state set here is cleared either in the error listener below or in finishLogin.
        setProcessingBackground(true);

        coreModule.login(email, passwordView.getInputText(), response -> {
            analyticsCallback.login(response.getCustomerAccount());
            analyticsCallback.logEventData(new EventData.Builder(ProfileType.COMPLETE_SIGN_IN)
                    .addCustomAttribute(getString(AnalyticsCustomAttributes.SOURCE_PAGE), getString(getScreenName()))
                    .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.SIGN_IN_BUTTON.value(getApplicationContext()))
                    .addCustomAttribute(getString(AnalyticsCustomAttributes.SIGN_IN_METHOD), getString(AnalyticsCustomAttributes.SIGN_IN_METHOD_EMAIL))
                    .build());
            optInCallback.onEmailOptIn(response.getCustomerAccount().getOptinStatusEmail());
            optInCallback.onPushNotificationOptIn(response.getCustomerAccount().getOptinStatusPushNotifications());
            // The success callbacks hand the stored payment methods on to the loyalty step, which
            // finishes the login; onError finishes it at once with finishLogin(null).
            UpdateAccountHandler.Companion.callUpdateAccount(getApplicationContext(), coreModule, new IHandleLoyalityAndPaymentsResponse() {
                @Override
                public void loyaltyAndPaymentMethodsResponse(GetPaymentMethodResponse getPaymentMethodsResponse) {
                    // A null response turns into a null list, which still reaches finishLogin as
                    // null when there are no rewards.
                    handleLoyaltyAndPaymentMethodsResponse(getPaymentMethodsResponse != null ? getPaymentMethodsResponse.getStoredPaymentMethod() : null);
                }

                @Override
                public void paymentMethodsAfterPasswordlessLogin(GetPaymentMethodResponse getPaymentMethodResponse) {
                    handleLoyaltyAndPaymentMethodsResponse(getPaymentMethodResponse != null ? getPaymentMethodResponse.getStoredPaymentMethod() : null);
                }

                @Override
                public void onError() {
                    // A failed account refresh does not block the sign-in; the user goes on with
                    // no payment methods.
                    finishLogin(null);
                }
            });
        }, volleyError -> {
            setProcessingBackground(false);
            ErrorHelper.handleError(getContext(), volleyError);
        });
    }

    private void addLastAddressToAccount(List<DeliveryAddress> addresses){
        // Stores the locally saved last address in the account if the account doesn't have it yet
        if(!CollectionUtils.isEmpty(addresses)) {
            DeliveryAddress lastDeliveryAddress = LastDeliveryAddressUtil.getLastAddressFromInternalStorage(getApplicationContext());
            DeliveryAddress hasMatch = lastDeliveryAddress != null
                    ? addresses.stream().filter(address -> address.equals(lastDeliveryAddress)).findFirst().orElse(null)
                    : null;
            // There is a last address & the account has no match for it
            if(hasMatch == null && lastDeliveryAddress != null) {
                // Add it to the account
                coreModule.postStoreCustomerDeliveryAddress(Preferences.getUserId(getApplicationContext()), StoreCustomerDeliveryAddressRequest.getAddressRequestBody(lastDeliveryAddress), response -> {
                    coreModule.setCustomerDeliveryAddress(response.getDeliveryAddress());
                    coreModule.getCustomerDeliveryAddressesAsync(Preferences.getUserId(getApplicationContext()),
                            null,
                            error -> {
                                ErrorHelper.handleError(getContext(), error);
                            }
                    );
                }, error -> {
                    ErrorHelper.handleError(getContext(), error);
                });
            }
        }
    }

    /**
     * Without rewards the given list is used directly; with rewards the list is dropped and
     * finishLogin later reads coreModule.getPaymentMethods() instead.
     */
    private void handleLoyaltyAndPaymentMethodsResponse(List<PaymentMethod> items) {
        if (!coreModule.hasRewards()) {
            finishLogin(items);
        } else {
            callCustomerAccountLoyalty();
        }
    }

    private void callCustomerAccountLoyalty() {
        // Both the success and the failure listener finish the login with the same list, so a
        // loyalty error never keeps the user here; the response body itself is not read.
        coreModule.getCustomerAccountLoyalty(Preferences.getUserId(getApplicationContext()), new Response.Listener<GetCustomerAccountLoyaltyResponse>() {
            @Override
            public void onResponse(GetCustomerAccountLoyaltyResponse response) {
                finishLogin(coreModule.getPaymentMethods());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                finishLogin(coreModule.getPaymentMethods());
            }
        });
    }

    /**
     * items may be null when the refresh failed or returned nothing.
     */
    private void finishLogin(List<PaymentMethod> items) {
        setProcessingBackground(false);
        if (addPaymentMethod) {
            authCoordinator.onLoginProceedToPMAdd(items);
        } else {
            authCoordinator.onLogin();
        }
    }

    private void setProcessingBackground(boolean processing) {
        if (processing)
            buttonLogin.startProcessing();
        else
            buttonLogin.stopProcessing();

        // Dims the whole form to 40 % while a request runs and restores full opacity afterwards.
        layoutWrapper.setAlpha(processing ? 0.4F : 1F);
    }

    private void handleOnForgottPasswordClicked() {
        // Copies the typed password before the dialog, so initData can put it back into the field
        // on the next resume.
        saveData();
        AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(getContext(),
                getString("dialog_reset_password_title"),
                getString("dialog_reset_password_body", new StringResourceParameter("email", email)),
                getString("reset"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setProcessingBackground(true);
                        // The reset is requested for the email from the arguments, not for any
                        // text in the form.
                        coreModule.resetPassword(new ResetPasswordRequest(email), new Response.Listener<PostResetPasswordResponse>() {
                            @Override
                            public void onResponse(PostResetPasswordResponse response) {
                                setProcessingBackground(false);
                                crashlyticsLogCallback.logCrashlyticsAdditionalData("userId", coreModule.getUserIdFromPreferences());
                                // The null check guards against the coordinator being gone by the
                                // time the response arrives.
                                if (authCoordinator != null)
                                    authCoordinator.onPasswordReset(response.getInfoMessage().getTitle(), response.getInfoMessage().getBody(), email);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                setProcessingBackground(false);
                                ErrorHelper.handleError((BaseActivity) getActivity(), error);
                            }
                        });
                    }
                });
    }

    private void saveData() {
        password = passwordView.getInputText();
    }

    @Override
    public void onPasswordReset(String message) {
        super.onPasswordReset(message);
        passwordView.setInputText("");

        emailView.requestFocus();
    }
}

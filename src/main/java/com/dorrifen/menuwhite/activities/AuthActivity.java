/*
 * Hosts the sign-in, registration, account and payment-method screens as fragments inside one
 * activity, picking the first screen from the flow carried by the launching intent. Fragments and
 * the shared AuthViewModel call back into the coordinator methods here to move between screens,
 * and every completed path ends with setResult and finish. Login and registration pass through one
 * gate: a phone number screen first, then a demographic popup, each opened through a launcher
 * whose OK result re-enters the same gate. Passwordless deep links are checked on every resume and
 * cleared once a login path ends or fails, so they run at most once per successful attempt.
 */
package com.dorrifen.menuwhite.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrifen.menuwhite.ErrorHelper;
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback;
import com.dorrifen.menuwhite.callbacks.OptInCallback;
import com.dorrifen.menuwhite.callbacks.UpdateViewCallback;
import com.dorrifen.menuwhite.common.IHandleLoyalityAndPaymentsResponse;
import com.dorrifen.menuwhite.common.UpdateAccountHandler;
import com.dorrifen.menuwhite.coordinators.AuthCoordinator;
import com.dorrifen.menuwhite.flows.PopupFlow;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.fragments.accountfragments.AccountFragment;
import com.dorrifen.menuwhite.fragments.accountfragments.ChangePasswordFragment;
import com.dorrifen.menuwhite.fragments.accountfragments.VerifyPhoneCodeFragment;
import com.dorrifen.menuwhite.fragments.accountfragments.VerifyPhoneNumberFragment;
import com.dorrifen.menuwhite.fragments.authfragments.LoginFragment;
import com.dorrifen.menuwhite.fragments.authfragments.RegistrationDataFragment;
import com.dorrifen.menuwhite.fragments.authfragments.RegistrationEmailFragment;
import com.dorrifen.menuwhite.fragments.authfragments.RegistrationMagicLinkFragment;
import com.dorrifen.menuwhite.fragments.authfragments.RegistrationPasswordFragment;
import com.dorrifen.menuwhite.fragments.authfragments.RegistrationPasswordlessCodeFragment;
import com.dorrifen.menuwhite.fragments.authfragments.RegistrationSocialDataFragment;
import com.dorrifen.menuwhite.fragments.paymentmethod.PaymentMethodAddFragment;
import com.dorrifen.menuwhite.fragments.paymentmethod.PaymentMethodEnablingFragment;
import com.dorrifen.menuwhite.fragments.paymentmethod.PaymentMethodFragment;
import com.dorrifen.menuwhite.fragments.paymentmethod.PaymentMethodSelectTypeFragment;
import com.dorrifen.menuwhite.fragments.paymentmethod.PaymentMethodsFragment;
import com.dorrifen.menuwhite.fragments.paymentmethod.WebPaymentMethodAurusFragment;
import com.dorrifen.menuwhite.fragments.paymentmethod.WebPaymentMethodCCVFragment;
import com.dorrifen.menuwhite.fragments.paymentmethod.WebPaymentMethodCybersourceFragment;
import com.dorrifen.menuwhite.fragments.paymentmethod.WebPaymentMethodMenuPayFragment;
import com.dorrifen.menuwhite.fragments.paymentmethod.WebPaymentMethodPowerTranzFragment;
import com.dorrifen.menuwhite.fragments.paymentmethod.WebPaymentMethodSaferpayFragment;
import com.dorrifen.menuwhite.fragments.paymentmethod.WebPaymentMethodToastFragment;
import com.dorrifen.menuwhite.fragments.paymentmethod.WebPaymentMethodTransbankFragment;
import com.dorrifen.menuwhite.models.analytics.AnalyticsCustomAttributes;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.type.ProfileType;
import com.dorrifen.menuwhite.utils.AlertDialogUtils;
import com.dorrifen.menuwhite.utils.DeepLinkUtils;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.viewmodels.auth.AuthViewModel;
import com.dorrifen.menuwhite.viewmodels.auth.AuthViewModelFactory;
import com.dorrifen.menuwhite.views.Animation;
import com.dorrifen.menuwhite.views.custom.MenuToast;
import com.dorrifen.sdk.models.AllowedPaymentMethod;
import com.dorrifen.sdk.models.FBResponse;
import com.dorrifen.sdk.models.PaymentMethod;
import com.dorrifen.sdk.models.payment_processors.PaymentProcessorType;
import com.dorrifen.sdk.modules.modulescallbacks.CrashlyticsLogCallback;
import com.dorrifen.sdk.modules.modulescallbacks.customercallbacks.LogoutCallback;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.LoginRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.PasswordlessRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.RegisterRequest;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.ErrorResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetCustomerAccountLoyaltyResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetPaymentMethodResponse;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;
import com.dorrifen.sdk.utils.Preferences;

import java.util.List;
import java.util.Locale;

/**
 * Acts as the AuthCoordinator for its fragments, receives forced-logout notices through
 * LogoutCallback, and refreshes the action bar each time the fragment back stack changes.
 */
public class AuthActivity extends BaseActivity implements AuthCoordinator, LogoutCallback, FragmentManager.OnBackStackChangedListener {

    /**
     * Read from the launching intent in initViews; it decides the first screen and how several
     * payment and registration callbacks finish.
     */
    private AuthFlow authFlow;
    /**
     * Obtained through ViewModelProvider, so the registration request, email and passwordless code
     * held in it outlive configuration changes of this activity.
     */
    private AuthViewModel authViewModel;

    /**
     * Used for both the opening transition in onCreate and the closing one in finish, so leaving
     * mirrors arriving.
     */
    private Animation animation;

    /**
     * True when the launching intent sets bundle_is_from_create_order; passed on to the payment
     * type selection screen.
     */
    private boolean isOrderFlow;

    /**
     * Each launcher is created as a field because registerForActivityResult must run before the
     * activity is started. Each maps an OK result back into the gate it came from, so the checks
     * run again; any other result does nothing and the user stays on the current screen.
     */
    ActivityResultLauncher<Intent> demographicRegisterLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK) {
                    onRegistrationComplete();
                }
            });

    ActivityResultLauncher<Intent> facebookDemographicRegisterLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK) {
                    onRegisterWithFacebookCompleted();
                }
            });

    ActivityResultLauncher<Intent> addPhoneNumberAfterRegisterLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK) {
                    onRegistrationComplete();
                }
            });

    ActivityResultLauncher<Intent> addPhoneNumberAfterFacebookRegisterLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK) {
                    onRegisterWithFacebookCompleted();
                }
            });

    ActivityResultLauncher<Intent> addPhoneNumberAfterLoginLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK) {
                    onLogin();
                }
            });

    ActivityResultLauncher<Intent> demographicLoginLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK) {
                    onLogin();
                }
            });

    /**
     * Re-reads payment methods from coreModule on return, so the empty-list check in
     * onLoginProceedToPMAdd sees the current list rather than the one passed in before the popup
     * opened.
     */
    ActivityResultLauncher<Intent> demographicLoginProceedToPMAddLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK) {
                    onLoginProceedToPMAdd(coreModule.getPaymentMethods());
                }
            });

    ActivityResultLauncher<Intent> addPhoneNumberAfterLoginProceedToPMAddLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK) {
                    onLoginProceedToPMAdd(coreModule.getPaymentMethods());
                }
            });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The transition is an Animation ordinal taken from the intent, defaulting to POP, and is
        // applied before super.onCreate so it covers the opening of this activity.
        this.animation = (getIntent() != null && getIntent().hasExtra("intent_auth_transition")) ? Animation.values()[getIntent().getIntExtra("intent_auth_transition", 0)] : Animation.POP;
        overridePendingTransition(animation.getAnimationEnter(), animation.getAnimationExit());

        super.onCreate(savedInstanceState);

        authViewModel = new ViewModelProvider(this, new AuthViewModelFactory()).get(AuthViewModel.class);
        // Social sign-up data, when present, is handed to the view model for the social
        // registration screens; without the extra it is set to null.
        authViewModel.setFbResponse((getIntent() != null && getIntent().hasExtra("intent_auth_social_data")) ? (FBResponse) getIntent().getParcelableExtra("intent_auth_social_data") : null);

        isOrderFlow = getIntent() != null && getIntent().hasExtra("bundle_is_from_create_order") && getIntent().getBooleanExtra("bundle_is_from_create_order", false);

        initViews(savedInstanceState);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        authFlow = AuthFlow.detachFrom(getIntent());

        observeData();

        if (savedInstanceState == null) {
            // Only a fresh start builds the first screen: ACCOUNT opens the account screen,
            // PAYMENT_METHODS and PAYMENT_METHOD_SELECTION the payment list, CVV_RECOLLECTION the
            // CVV form, and every other flow a registration screen.
            replaceFragment((authFlow == AuthFlow.ACCOUNT) ? new AccountFragment() : ((authFlow == AuthFlow.PAYMENT_METHODS || authFlow == AuthFlow.PAYMENT_METHOD_SELECTION) ? getPaymentMethodsFragment(authFlow) : ((authFlow == AuthFlow.CVV_RECOLLECTION) ? getCvvRecollectionFragment() : getRegisterFragmentFromFlow(authFlow))));
        } else {
            // After recreation the FragmentManager restores the fragments itself, so only the
            // action bar and the active fragment need refreshing.
            onBackStackChanged();
        }
    }

    /**
     * Each observer is tied to this activity's lifecycle and turns a navigation event from the
     * view model into a fragment change; switching to login delays its screen through
     * switchToLogin.
     */
    private void observeData() {
        authViewModel.getOnGoToRegistrationData().observe(this, request -> goToRegistrationData(new Bundle()));
        authViewModel.getOnGoToMagicLink().observe(this, request -> replaceFragment(new RegistrationMagicLinkFragment(), Animation.SLIDE));
        authViewModel.getOnGoToPasswordlessCode().observe(this, request -> replaceFragment(new RegistrationPasswordlessCodeFragment(), Animation.SLIDE));
        authViewModel.getOnGoToPasswordScreen().observe(this, request -> replaceFragment(new RegistrationPasswordFragment(), Animation.SLIDE));
        authViewModel.getOnGoToLogin().observe(this, email -> switchToLogin(email));
    }

    @Override
    public void onBackStackChanged() {
        super.onBackStackChanged();

        // The close button shows only at the root of the stack and only when the activity opened
        // with POP; for example, one entry with a SLIDE opening shows a back arrow instead.
        boolean showCloseButton = getSupportFragmentManager().getBackStackEntryCount() <= 1 && animation == Animation.POP;

        if (showCloseButton) {
            setActionbarClose();
        } else {
            updateActionbarBasedOnFragmentType();
        }

        // The bar colour is reset on every stack change, whichever button was chosen above.
        setActionbarColor(ResourceManager.getBackgroundDefault(this));

        Fragment fragment = getActiveFragment();

        // Lets the newly visible fragment refresh its content after a pop uncovers it.
        if (fragment instanceof UpdateViewCallback) {
            ((UpdateViewCallback) fragment).onUpdateView();
        }
    }

    private void updateActionbarBasedOnFragmentType() {
        // For the PaymentMethodSelectTypeFragment, we should close the activity when the user press back button.
        if (getActiveFragment() instanceof PaymentMethodSelectTypeFragment) {
            setActionbarCloseAndFinishActivity();
        } else {
            setActionbarBack();
        }
    }

    /**
     * Phone number verification replaces the email step only for the two plain register flows; a
     * stored deep link skips the email screen because the email comes with the link.
     */
    private BaseFragment getRegisterFragmentFromFlow(AuthFlow authFlow) {
        if (coreModule.isPhoneNumberAuthentication() && (authFlow == AuthFlow.REGISTER || authFlow == AuthFlow.REGISTER_WITH_PAYMENT_METHOD_ADD)) {
            return VerifyPhoneNumberFragment.newInstance(false);
        } else if (authFlow == AuthFlow.SOCIAL_REGISTER_DATA_ADD) {
            return new RegistrationSocialDataFragment();
        } else {
            if (DeepLinkUtils.getInstance().getDeepLink() != null) {
                return new RegistrationDataFragment();
            } else {
                return new RegistrationEmailFragment();
            }
        }
    }

    private BaseFragment getPaymentMethodsFragment(AuthFlow authFlow) {
        // Get available payment methods stored in coreModule.
        // In case that no payment methods are available and user is in the payment method selection flow we navigate
        // to AddPaymentMethod directly.
        List<PaymentMethod> paymentMethods = coreModule.getPaymentMethods();
        // For example, an empty or null list in the selection flow opens the add screen directly,
        // while the same empty list in PAYMENT_METHODS still shows the list screen.
        if ((paymentMethods == null || paymentMethods.isEmpty()) && authFlow == AuthFlow.PAYMENT_METHOD_SELECTION) {
            return getAddPaymentMethodFragment();
        } else {
            PaymentMethodsFragment fragment = new PaymentMethodsFragment();
            Bundle bundle = new Bundle();
            if (authFlow == AuthFlow.PAYMENT_METHOD_SELECTION) {
                // Marks the list as selectable only in the selection flow; other flows pass an
                // empty bundle.
                bundle.putBoolean("bundle_is_selectable", true);
            }
            fragment.setArguments(bundle);

            return fragment;
        }
    }

    public RegisterRequest getRegisterRequest() {
        return authViewModel.getRegisterRequest();
    }

    public void setRegisterRequest(RegisterRequest request) {
        authViewModel.setRegisterRequest(request);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered on every resume so logout notices reach whichever instance of this activity
        // is currently in front.
        coreModule.setLogoutCallback(this);
        // A stored deep link is handled again on each resume until one of the paths below clears
        // it.
        if (DeepLinkUtils.getInstance().getDeepLink() != null) {
            handlePasswordlessDeepLink();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.hideKeyboard(this);
    }

    private void handlePasswordlessDeepLink() {
        DeepLinkUtils.DeepLink deepLink = DeepLinkUtils.getInstance().getDeepLink();
        if (deepLink == null) {
            return;
        }

        // Content links open their own screens, VERIFY_EMAIL confirms an email change, payment
        // links are ignored, and every other type goes through the passwordless code check below.
        if (deepLink.getType() == DeepLinkUtils.Type.COUPON) {
            startDeepLinkCouponDetailsScreen();
        } else if (deepLink.getType() == DeepLinkUtils.Type.NEWS) {
            startDeepLinkNewsDetailsScreen();
        } else if (deepLink.getType() == DeepLinkUtils.Type.PROMOTIONS) {
            startDeepLinkPromotionScreen();
        } else if (deepLink.getType() == DeepLinkUtils.Type.PAYMENT) {
            /* nothing to do for payment deep links here */
        } else if (deepLink.getType() == DeepLinkUtils.Type.VERIFY_EMAIL) {
            startVerifyEmailUpdateDeeplink(DeepLinkUtils.getInstance(), t -> handleEmailUpdateVerified());
        } else {
            // When the code entry screen is the last fragment, it receives the email and code from
            // the link directly and no request is sent here.
            if (DeepLinkUtils.getInstance().getDeepLink().getType() == DeepLinkUtils.Type.REGISTER) {
                Fragment fragment = null;
                if (!getSupportFragmentManager().getFragments().isEmpty()) {
                    fragment = getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getFragments().size() - 1);
                }

                if (fragment instanceof RegistrationPasswordlessCodeFragment) {
                    ((RegistrationPasswordlessCodeFragment) fragment).onPasswordlessCodeRecognized(deepLink.getEmail(), deepLink.getPasswordlessCode());
                    return;
                }
            }

            // The overlay stays up until the authorize response or error arrives; every branch
            // below hides it.
            showProgressOverlay(true);

            PasswordlessRequest passwordlessRequest = new PasswordlessRequest();
            passwordlessRequest.setPasswodlessEmail(deepLink.getEmail());
            passwordlessRequest.setPasswordlessCode(deepLink.getPasswordlessCode());
            coreModule.passwordlessAuthorizeCode(passwordlessRequest, response -> {
                showProgressOverlay(false);
                // The deep link captured before the request is used here, since the stored link
                // may already be cleared when the response arrives.
                DeepLinkUtils.DeepLink link = deepLink;
                // Email and code are stored in the view model because callLoginAPI and the
                // registration screens read them from there.
                authViewModel.setEmail(link.getEmail());
                authViewModel.setPasswordlessCode(link.getPasswordlessCode());
                // LOGIN signs in at once, REGISTER continues the registration screens, and any
                // other type hands over to the passwordless process and closes this activity.
                if (link.getType() == DeepLinkUtils.Type.LOGIN) {
                    callLoginAPI();
                } else if (link.getType() == DeepLinkUtils.Type.REGISTER) {
                    handleDeepLinkInRegisterFlow();
                } else {
                    handleDeepLinkInOtherAuthFlows();
                }
            }, error -> {
                showProgressOverlay(false);
                // Failed codes show a dialog that can cancel the link or let the user enter the
                // code again.
                showPasswordlessErrorWithTryAgain(error);
            });
        }
    }

    private void handleEmailUpdateVerified() {
        // In any other flow a verified email change has no screen here to refresh, so nothing is
        // shown.
        if (authFlow == AuthFlow.ACCOUNT) {
            Fragment fragment = getActiveFragment();

            if (fragment instanceof UpdateViewCallback) {
                ((UpdateViewCallback) fragment).onUpdateView();
            }

            MenuToast.LENGTH_SHORT.makeText(this, getString("email_changed"), Gravity.BOTTOM, ResourceManager.getSystemSuccess(this));
        }
    }

    private void callLoginAPI() {
        String email = authViewModel.getEmail();
        String passwordlessCode = authViewModel.getPasswordlessCode();

        // Builds the sign-in from the email and code stored by the authorize step, not from any
        // form fields.
        LoginRequest loginRequestBody = new LoginRequest().setPasswordlessCode(passwordlessCode).setPasswordlessEmail(email);
        coreModule.login(loginRequestBody, response -> {
            // The source page is the screen of the fragment whose tag matches the top back stack
            // entry's name; with an empty stack or no match it is logged as null.
            FragmentManager.BackStackEntry entry = (getSupportFragmentManager().getBackStackEntryCount() > 0) ? getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1) : null;
            Fragment currentFragment = (entry != null) ? getSupportFragmentManager().findFragmentByTag(entry.getName()) : null;
            ((AnalyticsCallback) getApplicationContext()).login(response.getCustomerAccount());
            // Track the successful sign in via email deep link.
            ((AnalyticsCallback) getApplicationContext()).logEventData(new EventData.Builder(ProfileType.COMPLETE_SIGN_IN)
                    .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), currentFragment instanceof BaseFragment ? getString(((BaseFragment)currentFragment).getScreenName()) : null)
                    .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.DEEPLINK.value(getApplicationContext()))
                    .addCustomAttribute(getString(AnalyticsCustomAttributes.SIGN_IN_METHOD), getString(AnalyticsCustomAttributes.SIGN_IN_METHOD_EMAIL))
                    .build());

            //Perform the optIn methods with the values received.
            ((OptInCallback) getApplicationContext()).onEmailOptIn(response.getCustomerAccount().getOptinStatusEmail());
            ((OptInCallback) getApplicationContext()).onPushNotificationOptIn(response.getCustomerAccount().getOptinStatusPushNotifications());

            // Account refresh results all end in handlePaymentMethodsAfterPasswordlessLogin: a
            // loyalty-and-payments response or an error may first fetch loyalty, while the
            // payment-methods response finishes straight away.
            UpdateAccountHandler.Companion.callUpdateAccount(getApplicationContext(), coreModule, new IHandleLoyalityAndPaymentsResponse() {
                @Override
                public void loyaltyAndPaymentMethodsResponse(GetPaymentMethodResponse response) {
                    handleLoyaltyAndPaymentMethodsResponse();
                }

                @Override
                public void paymentMethodsAfterPasswordlessLogin(GetPaymentMethodResponse response) {
                    handlePaymentMethodsAfterPasswordlessLogin();
                }

                @Override
                public void onError() {
                    handleLoyaltyAndPaymentMethodsResponse();
                }
            });
        }, error -> {
            showProgressOverlay(false);

            // Clearing the link on failure stops the next onResume from sending the same code
            // again.
            DeepLinkUtils.getInstance().clearDeepLink();
            ErrorHelper.handleError(this, error);
        });
    }

    private void handleLoyaltyAndPaymentMethodsResponse() {
        // Without rewards no loyalty call is made; with rewards the loyalty request runs first,
        // and either way the login then completes.
        if (!coreModule.hasRewards()) {
            handlePaymentMethodsAfterPasswordlessLogin();
        } else {
            callCustomerAccountLoyalty();
        }
    }

    private void callCustomerAccountLoyalty() {
        // Success and failure both continue the same way, so a loyalty error never blocks the
        // sign-in.
        coreModule.getCustomerAccountLoyalty(Preferences.getUserId(this), new Response.Listener<GetCustomerAccountLoyaltyResponse>() {
            @Override
            public void onResponse(GetCustomerAccountLoyaltyResponse response) {
                handlePaymentMethodsAfterPasswordlessLogin();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handlePaymentMethodsAfterPasswordlessLogin();
            }
        });
    }

    /**
     * Final step of every passwordless sign-in: hides the overlay, drops the deep link so it is
     * not replayed, then runs the phone and demographic gate in onLogin.
     */
    void handlePaymentMethodsAfterPasswordlessLogin() {
        showProgressOverlay(false);
        DeepLinkUtils.getInstance().clearDeepLink();
        onLogin();
    }

    private void handleDeepLinkInRegisterFlow() {
        Fragment fragment = null;
        if (!getSupportFragmentManager().getFragments().isEmpty()) {
            fragment = getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getFragments().size() - 1);
        }

        // Only the email or magic link screens move forward to the data form; on any other screen
        // the link is accepted but no navigation happens.
        if (fragment instanceof RegistrationEmailFragment || fragment instanceof RegistrationMagicLinkFragment) {
            goToRegistrationData(new Bundle());
        }
    }

    private void handleDeepLinkInOtherAuthFlows() {
        // Passes the passwordless process to the inherited handler with no arguments and closes
        // this activity, so the result code is left unset.
        startPasswordlessAuthProcess(null);
        finish();
    }

    @Override
    public void replaceFragment(BaseFragment fragment, Animation animation) {
        super.replaceFragment(fragment, animation);
    }

    // Opens the login screen with the given email after a short delay.
    public void switchToLogin(String email) {
        Utils.hideKeyboard(this);
        // The login screen is added 300 ms later on the main looper, after the keyboard hide
        // request; it is stacked with addFragment instead of replacing the current screen.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                // The email pre-fills the login form under bundle_email.
                bundle.putString("bundle_email", email);

                LoginFragment loginFragment = new LoginFragment();
                loginFragment.setArguments(bundle);
                addFragment(loginFragment, Animation.SLIDE_FASTER);
            }
        }, 300);
    }

    /**
     * Gate order is phone number first, then demographic data, then finish with OK. For example,
     * when both are needed, the phone screen opens, its OK result calls onLogin again, and that
     * second pass opens the demographic popup.
     */
    @Override
    public void onLogin() {
        // Start phone number or demographic data screen if required.
        if (coreModule.shouldAddPhoneNumber()) {
            startAddPhoneNumberScreen(addPhoneNumberAfterLoginLauncher);
        } else if (coreModule.shouldStartDemographic()) {
            startDemographicDataLogin(demographicLoginLauncher);
        } else {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public void onLoginProceedToPMAdd(List<PaymentMethod> paymentMethods) {
        // This is the same gate as onLogin, plus a detour to the add screen when the user has no
        // saved payment methods. Its phone number and demographic launchers re-enter here with
        // fresh methods from coreModule.
        if (coreModule.shouldAddPhoneNumber()) {
            startAddPhoneNumberScreen(addPhoneNumberAfterLoginProceedToPMAddLauncher);
        } else if (coreModule.shouldStartDemographic()) {
            startDemographicDataLogin(demographicLoginProceedToPMAddLauncher);
        } else if (paymentMethods == null || paymentMethods.isEmpty()) {
            onGoToPaymentMethodAdd(new Bundle());
        } else {
            onLogin();
        }
    }

    /**
     * Used both by the view model event and by passwordless register links; the bundle becomes the
     * data form's arguments unchanged.
     */
    public void goToRegistrationData(Bundle bundle) {
        RegistrationDataFragment fragment = new RegistrationDataFragment();
        fragment.setArguments(bundle);
        replaceFragment(fragment, Animation.SLIDE);
    }

    /**
     * Same gate as onLogin, but the demographic popup uses its own launcher so an OK result
     * returns here rather than to onLogin.
     */
    @Override
    public void onRegisterWithFacebookCompleted() {
        // Start phone number or demographic data screen if required.
        if (coreModule.shouldAddPhoneNumber()) {
            startAddPhoneNumberScreen(addPhoneNumberAfterFacebookRegisterLauncher);
        } else if (coreModule.shouldStartDemographic()) {
            startDemographicDataRegisterFacebook();
        } else {
            // Finishes with RESULT_OK and no data intent, unlike onLogin which attaches an empty
            // one.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onRegistrationComplete() {
        // Start phone number or demographic data screen if required.
        List<PaymentMethod> paymentMethods = coreModule.getPaymentMethods();

        if (coreModule.shouldAddPhoneNumber()) {
            startAddPhoneNumberScreen(addPhoneNumberAfterRegisterLauncher);
        } else if (coreModule.shouldStartDemographic()) {
            startDemographicDataRegister();
        } else if (authFlow == AuthFlow.REGISTER_WITH_PAYMENT_METHOD_ADD && (paymentMethods == null || paymentMethods.isEmpty())) {
            onGoToPaymentMethodAdd(new Bundle());
        } else {
            Utils.hideKeyboard(this);

            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * The launcher passed in decides which gate receives the OK result once the phone number
     * screen closes.
     */
    private void startAddPhoneNumberScreen(ActivityResultLauncher launcher) {
        Intent intent = new Intent(this, VerifyCustomerDataActivity.class);
        VerificationFlow.PHONE.attachTo(intent);
        launcher.launch(intent);
    }

    private void startDemographicDataRegister() {
        Intent intent = new Intent(this, PopupActivity.class);
        PopupFlow.DEMOGRAPHIC_DATA.attachTo(intent);
        demographicRegisterLauncher.launch(intent);
    }

    private void startDemographicDataRegisterFacebook() {
        Intent intent = new Intent(this, PopupActivity.class);
        PopupFlow.DEMOGRAPHIC_DATA.attachTo(intent);
        facebookDemographicRegisterLauncher.launch(intent);
    }

    private void startDemographicDataLogin(ActivityResultLauncher launcher) {
        Intent intent = new Intent(this, PopupActivity.class);
        PopupFlow.DEMOGRAPHIC_DATA.attachTo(intent);
        launcher.launch(intent);
    }

    @Override
    public void onPasswordReset(String title, String message, String buttonText) {
        // Shows the given title and message in a one-button dialog whose button only dismisses it.
        AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(this, title, message, view -> {});
    }

    @Override
    public void onPaymentMethodAdded() {
        // Return to the payment methods list when it is in the stack
        if (authFlow == AuthFlow.PAYMENT_METHODS || (authFlow == AuthFlow.PAYMENT_METHOD_SELECTION && coreModule.getPaymentMethods().size() > 1)) {
            // Flag 0 pops down to the entry named after PaymentMethodsFragment and keeps that
            // entry, leaving the list on top.
            getSupportFragmentManager().popBackStack(PaymentMethodsFragment.class.getName(), 0);
        } // Otherwise finish with result OK for the register and selection flows
        else if (authFlow == AuthFlow.REGISTER_WITH_PAYMENT_METHOD_ADD || authFlow == AuthFlow.PAYMENT_METHOD_SELECTION) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onPaymentMethodDeleted() {
        // Only the payment methods flow returns to its list; other flows keep the current screen.
        if (authFlow == AuthFlow.PAYMENT_METHODS) {
            getSupportFragmentManager().popBackStack(PaymentMethodsFragment.class.getName(), 0);
        }
    }

    @Override
    public void onPaymentMethodUpdated() {
        if (authFlow == AuthFlow.PAYMENT_METHODS) {
            getSupportFragmentManager().popBackStack(PaymentMethodsFragment.class.getName(), 0);
        }
    }

    @Override
    public void onPaymentMethodSelected() {
        // Finishing with OK tells the caller a method was chosen; the choice itself is not put
        // into the result here.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onGoToPaymentMethodAdd(Bundle bundle) {
        // In the register-with-payment flow each fragment's back stack entry is popped inclusively
        // by its class name, right away, so the registration screens are gone before the add
        // screen is stacked; a name with no matching entry pops nothing.
        if (authFlow == AuthFlow.REGISTER_WITH_PAYMENT_METHOD_ADD) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                getSupportFragmentManager().popBackStackImmediate(fragment.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }

        addFragment(getAddPaymentMethodFragment(), Animation.SLIDE_FASTER);
    }

    @Override
    public void onPayPalMethodTypeSelcted() {
        // Not used in AuthActivity
    }

    @Override
    public void onCancelTokenization() {
        // No result is set, so the caller gets the default RESULT_CANCELED.
        finish();
    }

    @Override
    public void onWebPaymentCanceled() {
        Intent intent = new Intent();
        // Cancelling the web payment still returns RESULT_OK, so callers must read the
        // paypal_canceled extra to tell it apart from success.
        intent.putExtra("paypal_canceled", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Each web payment screen is created with no arguments; callers that need arguments set them
     * on the returned fragment.
     */
    private BaseFragment openTransBankWebView() {
        return new WebPaymentMethodTransbankFragment();
    }

    private BaseFragment getPowerTranzWebView() {
        return new WebPaymentMethodPowerTranzFragment();
    }

    private BaseFragment getCCVWebView() {
        return new WebPaymentMethodCCVFragment();
    }
    private BaseFragment getAurusWebView() {
        return new WebPaymentMethodAurusFragment();
    }

    private BaseFragment getMenuPayWebView() {
        return new WebPaymentMethodMenuPayFragment();
    }

    private BaseFragment getSaferpayWebView() {
        return new WebPaymentMethodSaferpayFragment();
    }

    private BaseFragment getCybersourceWebview() {
        return new WebPaymentMethodCybersourceFragment();
    }

    private BaseFragment getToastWebview() {
        return new WebPaymentMethodToastFragment();
    }

    /**
     * Each processor check asks coreModule whether that processor type is available; they are
     * queried again on every call.
     */
    private boolean isTransBank() {
        return coreModule.isPaymentProcessorAvailable(PaymentProcessorType.TRANSBANK);
    }
    private boolean isPowertranz() {
        return coreModule.isPaymentProcessorAvailable(PaymentProcessorType.POWERTRANZ);
    }
    private boolean isCCV() {
        return coreModule.isPaymentProcessorAvailable(PaymentProcessorType.CCV);
    }
    private boolean isAurus() {
        return coreModule.isPaymentProcessorAvailable(PaymentProcessorType.AURUS);
    }
    private boolean isSaferpay() {
        return coreModule.isPaymentProcessorAvailable(PaymentProcessorType.SAFERPAY);
    }

    private boolean isCybersource() {
        return coreModule.isPaymentProcessorAvailable(PaymentProcessorType.CYBERSOURCE);
    }

    private boolean isToast() {
        return coreModule.isPaymentProcessorAvailable(PaymentProcessorType.TOAST);
    }

    private boolean isMenuPay() {
        return coreModule.isPaymentProcessorAvailable(PaymentProcessorType.MENUPAY);
    }

    /**
     * Returns true as soon as any allowed entry has one of the listed types, and the flag then
     * stays true for the rest of the loop. For example, a single PAY_PAL entry gives true, while
     * entries with null types or only unlisted types give false, as does a null or empty array.
     */
    private boolean isMoreThenOnePaymentMethodAllowed() {
        boolean result = false;
        AllowedPaymentMethod[] allowedPaymentMethods = coreModule.getAllAllowedPaymentMethods();
        if (allowedPaymentMethods == null || allowedPaymentMethods.length == 0) {
            return false;
        }
        for (AllowedPaymentMethod allowedPaymentMethod : allowedPaymentMethods) {
            if (allowedPaymentMethod.getPaymentMethodType() != null) {
                switch (allowedPaymentMethod.getPaymentMethodType()) {
                    case BANK:
                    case MERCADO_PAGO:
                    case GIFT_CARD:
                    case TRANSFER:
                    case USSD:
                    case IDEAL:
                    case VISAQR:
                    case LUNCH_CHECK:
                    case PAY_PAL:
                    case GCASH:
                    case GOOGLE_PAY:
                    case PAYMAYA:
                    case CASH_PAYMENT:
                    case UNTOKENIZED_CREDIT_CARD:
                        result = true;
                }
            }
        }

        return result;
    }

    private BaseFragment getAddPaymentMethodFragment() {
        // Fragment to add payment method. By default payment cards fragment start. In case that
        // a web based payment processor is enabled and no other payment method type is allowed we start
        // the corresponding WebView instead.
        if (isTransBank() && !isMoreThenOnePaymentMethodAllowed()) {
            return openTransBankWebView();
        } else if (isPowertranz() && !isMoreThenOnePaymentMethodAllowed()) {
            return getPowerTranzWebView();
        } else if (isCCV() && !isMoreThenOnePaymentMethodAllowed()) {
            return getCCVWebView();
        } else if (isAurus() && !isMoreThenOnePaymentMethodAllowed()) {
            return getAurusWebView();
        } else if (isMenuPay() && !isMoreThenOnePaymentMethodAllowed()) {
            return getMenuPayWebView();
        } else if (isSaferpay() && !isMoreThenOnePaymentMethodAllowed()) {
            return getSaferpayWebView();
        } else if (isCybersource() && !isMoreThenOnePaymentMethodAllowed()) {
            return getCybersourceWebview();
        } else if (isToast() && !isMoreThenOnePaymentMethodAllowed()) {
            return getToastWebview();
        } else if (isMoreThenOnePaymentMethodAllowed()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("bundle_is_from_create_order", isOrderFlow);

            BaseFragment fragment = new PaymentMethodSelectTypeFragment();
            fragment.setArguments(bundle);

            return fragment;
        } else {
            Bundle bundle = new Bundle();
            // Falls back to the card form when no web processor applies and no listed type is
            // allowed.
            bundle.putBoolean("bundle_payment_type", true);

            BaseFragment fragment = new PaymentMethodAddFragment();
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    private BaseFragment getCvvRecollectionFragment() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bundle_payment_type", true);
        // Uses the card form with the CVV flag set; the entered value comes back through
        // onEnterCvvNumber.
        bundle.putBoolean("bundle_cvv_recollection", true);

        BaseFragment fragment = new PaymentMethodAddFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onGoToPaymentMethodUpdate(Bundle bundle) {
        BaseFragment fragment = new PaymentMethodFragment();
        fragment.setArguments(bundle);
        addFragment(fragment, Animation.SLIDE_FASTER);
    }

    @Override
    public void onPaymentMethodTypeSelected(Bundle bundle) {
        // In case that a web based payment processor is enabled we should start
        // the corresponding WebView instead of default implementation.
        if (isTransBank()) {
            BaseFragment fragment = openTransBankWebView();
            fragment.setArguments(bundle);
            addFragment(fragment, Animation.SLIDE_FASTER);
        } else if (isPowertranz()) {
            BaseFragment fragment = getPowerTranzWebView();
            fragment.setArguments(bundle);
            addFragment(fragment, Animation.SLIDE_FASTER);
        } else if (isCCV()) {
            BaseFragment fragment = getCCVWebView();
            fragment.setArguments(bundle);
            addFragment(fragment, Animation.SLIDE_FASTER);
        } else if (isAurus() && !bundle.getBoolean("bundle_gift_card")) {
            BaseFragment fragment = getAurusWebView();
            fragment.setArguments(bundle);
            addFragment(fragment, Animation.SLIDE_FASTER);
        } else if (isMenuPay()) {
            BaseFragment fragment = getMenuPayWebView();
            fragment.setArguments(bundle);
            addFragment(fragment, Animation.SLIDE_FASTER);
        } else if (isSaferpay()) {
            BaseFragment fragment = getSaferpayWebView();
            fragment.setArguments(bundle);
            addFragment(fragment, Animation.SLIDE_FASTER);
        } else if (isCybersource()) {
            BaseFragment fragment = getCybersourceWebview();
            fragment.setArguments(bundle);
            addFragment(fragment, Animation.SLIDE_FASTER);
        } else if (isToast()) {
            BaseFragment fragment = getToastWebview();
            fragment.setArguments(bundle);
            addFragment(fragment, Animation.SLIDE_FASTER);
        } else {
            BaseFragment fragment = new PaymentMethodAddFragment();
            fragment.setArguments(bundle);
            addFragment(fragment, Animation.SLIDE_FASTER);
        }
    }

    @Override
    public void onGoToChangePassword() {
        addFragment(new ChangePasswordFragment(), Animation.SLIDE_FASTER);
    }

    @Override
    public void onLogout() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onSaveAccount() {
        // Closing goes through the inherited finishActivity rather than setting a result here.
        finishActivity();
    }

    @Override
    public void onPasswordChanged() {
        // Pops one entry, returning to the screen that opened the password change.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void showPasswordlessErrorWithTryAgain(VolleyError error) {
        ErrorResponse errorResponse = null;
        // The server error body is parsed only when a network response with data exists; otherwise
        // the generic title and message are kept.
        if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
            errorResponse = GsonRequest.buildErrorResponse(error.networkResponse);
        }

        String title = getString("generic_error_title");
        String body = getString("generic_error_message");
        String errorCode = (errorResponse != null) ? String.valueOf(errorResponse.getCode()) : null;
        // Server title and body replace the generic texts only when present and non-empty, each
        // checked on its own.
        title = (errorResponse != null && errorResponse.getInfoMessage() != null && errorResponse.getInfoMessage().getTitle() != null && !errorResponse.getInfoMessage().getTitle().isEmpty()) ? errorResponse.getInfoMessage().getTitle() : title;

        body = (errorResponse != null && errorResponse.getInfoMessage() != null && errorResponse.getInfoMessage().getBody() != null && !errorResponse.getInfoMessage().getBody().isEmpty()) ? errorResponse.getInfoMessage().getBody() : body;

        AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(this, title, body, getString("cancel"), getString("try_again"), view -> {
            // The first listener, paired with the cancel label, drops the deep link so it is not
            // replayed on resume and returns toward the root screen.
            DeepLinkUtils.getInstance().clearDeepLink();

            int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
            // Pops count minus one entries; for example, with 3 entries two pops are queued,
            // leaving the first screen.
            for(int i = 1; i < backStackEntryCount; i++) {
                getSupportFragmentManager().popBackStack();
            }
            Utils.hideKeyboard(this);
        }, view -> {
            // The second listener, paired with try again, keeps the link and reopens the keyboard
            // on the code field when the code screen is active.
            Fragment fragment = getActiveFragment();
            if (fragment instanceof RegistrationPasswordlessCodeFragment) {
                ((RegistrationPasswordlessCodeFragment)fragment).showKeyborardOnCodeView();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Utils.hideKeyboard(this);
        FragmentManager.BackStackEntry entry = (getSupportFragmentManager().getBackStackEntryCount() > 0) ? getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1) : null;

        Fragment fragment = (entry != null) ? getSupportFragmentManager().findFragmentByTag(entry.getName()) : null;

        // The top back stack fragment may consume the press by returning false; with no entry the
        // default back handling runs.
        if (fragment == null || ((BaseFragment) fragment).onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPress() {
        // Runs the default back handling directly, skipping the fragment check in onBackPressed.
        super.onBackPressed();
    }

    @Override
    public void onGoToCountrySelection(ActivityResultLauncher<Intent> launcher, Locale locale) {
        Intent intent = new Intent(this, PopupActivity.class);
        PopupFlow.COUNTRY_SELECTION.attachTo(intent);
        Bundle bundle = new Bundle();
        // The locale is wrapped in a nested bundle under intent_country_selection; the caller's
        // launcher receives the result.
        bundle.putSerializable("bundle_country_locale", locale);
        intent.putExtra("intent_country_selection", bundle);
        launcher.launch(intent);
    }

    @Override
    public void logout() {
        // Shown when notified of a logout; confirming closes the activity and clears the userId
        // attached to crash reports.
        AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(this,  getString("logged_out_title"), getString("logged_out_message"), view -> {
            finishActivity();

            ((CrashlyticsLogCallback) getApplicationContext()).logCrashlyticsAdditionalData("userId", null);
        });
    }

    @Override
    public void onPaymentMethodEnabling(PaymentMethod.Type type) {
        PaymentMethodEnablingFragment fragment = new PaymentMethodEnablingFragment();
        Bundle bundle = new Bundle();
        // The type is sent as its enum ordinal, so reordering PaymentMethod.Type changes which
        // type the receiving screen reads.
        bundle.putInt("bundle_payment_type", type.ordinal());
        fragment.setArguments(bundle);
        addFragment(fragment, Animation.SLIDE_FASTER);
    }

    @Override
    public void finish() {
        Utils.hideKeyboard(this);

        super.finish();

        // Applied after super.finish so the closing transition uses the same animation chosen in
        // onCreate.
        overridePendingTransition(animation.getAnimationEnter(), animation.getAnimationExit());
    }

    @Override
    public void onEnterCvvNumber(String cvv) {
        Intent intent = new Intent();
        // The entered CVV is returned to the caller as a result extra under
        // bundle_cvv_recollection.
        intent.putExtra("bundle_cvv_recollection", cvv);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void goToVerifyPhoneEnterCode(String phoneNumber) {
        // Replaces the phone number screen with the code entry screen for the given number.
        replaceFragment(VerifyPhoneCodeFragment.newInstance(phoneNumber), Animation.SLIDE_FASTER);
    }
}

/*
 * Shows the overlay where a user picks how to sign in or sign up. It has a continue button whose
 * title and click handling come from the view model, a Facebook button that runs the social login,
 * and a terms line with links to the legal pages. When hosted inside a parent fragment (builtIn),
 * the panel sizes to its content with square corners. Otherwise it slides in over a dimmed
 * backdrop, and tapping the backdrop closes the screen. After a Facebook login, opt-in states are
 * reported and account data is fetched, then loyalty is fetched only when the brand has rewards,
 * and finishSocialLogin hands control back to the coordinator.
 */
package com.dorrifen.menuwhite.fragments.authfragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.activities.BaseActivity;
import com.dorrifen.menuwhite.activities.SettingsActivity;
import com.dorrifen.menuwhite.callbacks.FacebookResultCallback;
import com.dorrifen.menuwhite.common.IHandleLoyalityAndPaymentsResponse;
import com.dorrifen.menuwhite.common.UpdateAccountHandler;
import com.dorrifen.menuwhite.coordinators.BaseCoordinator;
import com.dorrifen.menuwhite.coordinators.PopupCoordinator;
import com.dorrifen.menuwhite.coordinators.TabNavigationCoordinator;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.models.analytics.AnalyticsCustomAttributes;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.type.ProfileType;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.SocialAuthUtil;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.viewmodels.auth.AuthSelectionViewModel;
import com.dorrifen.menuwhite.viewmodels.auth.AuthSelectionViewModelFactory;
import com.dorrifen.menuwhite.viewmodels.branding.AssetsHelper;
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.sdk.models.CustomerAccount;
import com.dorrifen.sdk.models.FBResponse;
import com.dorrifen.sdk.models.OptinType;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetCustomerAccountLoyaltyResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetPaymentMethodResponse;
import com.dorrifen.sdk.resources.StringResourceParameter;
import com.dorrifen.sdk.utils.Preferences;

/**
 * Depends on onAttach running first, because builtIn, coordinator and viewModel are all set there
 * and every later step reads them.
 */
public class AuthSelectionFragment extends BaseFragment {

    //------------------------------------------------------------------------------------------
    // CONSTANTS
    //------------------------------------------------------------------------------------------
    public static final String BUNDLE_AUTH_FLOW = "bundle_auth_flow";

    /**
     * Values for the BUNDLE_AUTH_FLOW argument; initData copies the argument into flow.
     */
    public static final int BUNDLE_LOGIN_FLOW = 0;
    public static final int BUNDLE_REGISTER_FLOW = 1;

    //------------------------------------------------------------------------------------------
    // VARIABLES
    //------------------------------------------------------------------------------------------
    private Boolean builtIn = false;
    /**
     * Set on every resume from BUNDLE_AUTH_FLOW, or -1 when there are no arguments or the key is
     * missing.
     */
    private int flow;

    /**
     * Captured once in onAttach; finishSocialLogin and onBackPressed branch on its concrete type,
     * while some delayed actions ask getActiveCoordinator() again.
     */
    private BaseCoordinator coordinator;
    private AuthSelectionViewModel viewModel;

    //------------------------------------------------------------------------------------------
    // UI COMPONENTS
    //------------------------------------------------------------------------------------------

    private ViewGroup layoutContainer;
    private MenuButton buttonContinue;

    private MenuButton buttonContinueWithFacebook;

    private MenuTextView textviewTermsOfService;
    private FrameLayout globalLayoutContainer;
    private MenuTextView textViewSignUp;
    private AssetsHelper assetsHelper;

    //------------------------------------------------------------------------------------------
    // LIFE CYCLE
    //------------------------------------------------------------------------------------------

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // True when nested in another fragment; it decides the corner radii, whether the backdrop
        // closes the screen, the layout sizing, and the !builtIn flag passed to the coordinator.
        builtIn = getParentFragment() != null;
        coordinator = getActiveCoordinator();

        // Scoped to this fragment through ViewModelProvider and built by the factory from the
        // application, coreModule and analyticsCallback.
        viewModel = new ViewModelProvider(this, new AuthSelectionViewModelFactory(
                getActivity().getApplication(), coreModule, analyticsCallback)).get(AuthSelectionViewModel.class);
    }

    @Override
    public int getScreenName() {
        return R.string.analytics_auth_overlay;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only a popup-hosted screen changes the status bar; it passes colour 0 to the active
        // coordinator.
        if (coordinator instanceof PopupCoordinator) {
            getActiveCoordinator().setStatusbarColor(0);
        }

        View view = inflater.inflate(R.layout.fragment_auth_selection, container, false);

        initViews(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so flow, the terms text and the sign-up text are rebuilt from the
        // current arguments and brand before the view model refreshes.
        initData();

        viewModel.initData();
        focusOverlayLayout();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observers use the view lifecycle owner, so they detach when the view is destroyed and
        // never update stale button references.
        observeData();
    }

    private void observeData() {
        viewModel.getContinueButtonTitle().observe(getViewLifecycleOwner(), title -> buttonContinue.setTitle(title));
        viewModel.getContinueButtonContentDescription().observe(getViewLifecycleOwner(),
                contentDescription -> buttonContinue.setButtonContentDescription(contentDescription));
        // Email and phone auth events lead to the same registration route; the second flag is
        // false when there are no arguments or "bundle_auth_pm_add" is unset.
        viewModel.getOnStartEmailAut().observe(getViewLifecycleOwner(), view ->
                coordinator.onGoToRegistrationProcess(!builtIn, getArguments() != null &&
                getArguments().getBoolean("bundle_auth_pm_add")));
        viewModel.getOnStartPhoneNumberAuth().observe(getViewLifecycleOwner(), view ->
                coordinator.onGoToRegistrationProcess(!builtIn, getArguments() != null &&
                        getArguments().getBoolean("bundle_auth_pm_add")));
    }

    //------------------------------------------------------------------------------------------
    // INITIALIZATIONS
    //------------------------------------------------------------------------------------------

    private View initViews(View view) {
        globalLayoutContainer = view.findViewById(R.id.layout_global_container);
        layoutContainer = view.findViewById(R.id.layout_container);
        buttonContinue = view.findViewById(R.id.button_continue);
        buttonContinueWithFacebook = view.findViewById(R.id.button_facebook_continue);
        // The Facebook button's title and accessibility label are fixed here, but
        // setProcessingBackground later changes the title while a login runs.
        buttonContinueWithFacebook.setTitle(getString("continue_with_facebook"));
        buttonContinueWithFacebook.setButtonContentDescription(AccessibilityHandler.get().getCallback().loginAndRegisterWithFacebookButton());
        textviewTermsOfService = view.findViewById(R.id.text_view_registration_terms);
        textViewSignUp = view.findViewById(R.id.text_view_signup);

        assetsHelper = new AssetsHelper();
        // Loads the brand's remote "facebook_invert" icon and falls back to the bundled Facebook
        // drawable.
        assetsHelper.loadRemoteDrawable(buttonContinueWithFacebook,
                brandResourceManager.getAsset(getContext(), "facebook_invert"),
                DrawablesUtil.iconFacebookInvert(getContext()));

        initOnClickListeners();

        globalLayoutContainer.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.image_filter_dark, null));
        layoutContainer.setBackground(getBackgroundDrawable());

        // Only a standalone overlay closes on a backdrop tap: the panel fades out and the activity
        // finishes 300 ms later.
        if (!builtIn) {
            globalLayoutContainer.setOnClickListener(view1 -> {
                animateFade(globalLayoutContainer, layoutContainer, false);
                new Handler(Looper.getMainLooper()).postDelayed(
                        () -> getActiveCoordinator().finishActivity(),
                        300L);
                // Clearing the listener stops a second tap from queuing another finish while the
                // fade runs.
                globalLayoutContainer.setOnClickListener(null);
            });
        }

        // Waits for the first layout pass, because the slide-in start position needs the panel's
        // measured height.
        layoutContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself at once so later layout passes do not resize the panel or restart
                // the animation.
                layoutContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Embedded panels get a wrap-content height, with new params if none exist yet,
                // and are not animated.
                if (builtIn) {
                    if (globalLayoutContainer.getLayoutParams() != null) {
                        globalLayoutContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    else {
                        globalLayoutContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                    return;
                }

                // Pushes the panel down by its own height as the start point, for example 600 px
                // for a 600 px panel, before animateFade is called with true.
                layoutContainer.setTranslationY(layoutContainer.getHeight());
                animateFade(globalLayoutContainer, layoutContainer, true);
            }
        });

        ImageButton closeButton = view.findViewById(R.id.back_button);
        AccessibilityManager am = (AccessibilityManager)
                getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);

        // The close button appears only when touch exploration is on; otherwise it is hidden and
        // left out of accessibility, and dismissal relies on the backdrop tap or back handling.
        boolean isAccessibilityEnabled = am.isEnabled();
        boolean isExploreByTouchEnabled = isAccessibilityEnabled && am.isTouchExplorationEnabled();

        closeButton.setVisibility(isExploreByTouchEnabled ? View.VISIBLE : View.GONE);
        closeButton.setImportantForAccessibility(isExploreByTouchEnabled ? View.IMPORTANT_FOR_ACCESSIBILITY_YES : View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        closeButton.setOnClickListener((v) -> onBackPressed());
        closeButton.setContentDescription(AccessibilityHandler.get().getCallback().getNavigationCloseButton());

        // The close icon is fetched only when the button is visible.
        if (closeButton.getVisibility() == View.VISIBLE) {
            assetsHelper.loadRemoteDrawable(closeButton,
                    brandResourceManager.getAsset(getContext(), "close"),
                    DrawablesUtil.iconCloseResId(getContext()),
                    false);
        }

        return view;
    }

    /**
     * After 500 ms, moves accessibility focus to the panel and sends a focused event so a screen
     * reader announces the overlay.
     */
    private void focusOverlayLayout() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            layoutContainer.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
            layoutContainer.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }, 500);
    }

    /**
     * Solid rectangle in the default background colour; radii go in pairs for the top-left,
     * top-right, bottom-right and bottom-left corners. A standalone panel gets 8 dp top corners
     * and square bottom corners, while an embedded one stays fully square.
     */
    private Drawable getBackgroundDrawable() {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(ResourceManager.getBackgroundDefault(getContext()));
        if (!builtIn) {
            float radius = Utils.convertDpToPx(getContext(), 8);
            background.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        }

        return background;
    }

    private void initOnClickListeners() {
        // The view model decides what continue does; the backdrop listener is cleared so a tap
        // during the transition cannot finish the activity.
        buttonContinue.setOnClickListener(view -> {
            viewModel.onContinueButtonClicked();
            globalLayoutContainer.setOnClickListener(null);
        });

        buttonContinueWithFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs which page started the sign-in and that Facebook was chosen, before the
                // login flow begins.
                analyticsCallback.logEventData(new EventData.Builder(ProfileType.SELECT_CREATE_ACCOUNT_OR_LOGIN)
                        .addCustomAttribute(getString(AnalyticsCustomAttributes.SOURCE_PAGE), getString(getScreenName()))
                        .addCustomAttribute(getString(AnalyticsCustomAttributes.SIGN_IN_METHOD), getString(AnalyticsCustomAttributes.SIGN_IN_METHOD_FACEBOOK))
                        .build());

                // Enters the processing state: dims the other views, shows the button's progress
                // state and removes its icon.
                setProcessingBackground(true, getString("just_a_moment"), false);
                SocialAuthUtil.startFacebookAuth((BaseActivity) getActivity(), new FacebookResultCallback((BaseActivity) getActivity()) {

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // Only restores the button; finishing the login is left to onUserLoggedIn
                        // or onSocialDataNeeded.
                        updateProcessingString(getString("just_a_moment"));
                        setProcessingBackground(false, getString("continue_with_facebook"), true);
                    }

                    @Override
                    public void onCancel() {
                        // The base callback handles the cancel first, then the button returns to
                        // its idle title and icon; onError and onServerError follow the same
                        // order.
                        super.onCancel();
                        setProcessingBackground(false, getString("continue_with_facebook"), true);
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        super.onError(exception);
                        setProcessingBackground(false, getString("continue_with_facebook"), true);
                    }

                    @Override
                    public void onServerError(VolleyError error) {
                        super.onServerError(error);
                        setProcessingBackground(false, getString("continue_with_facebook"), true);
                    }

                    @Override
                    public void onUserLoggedIn() {
                        // Forwards the account's email and push opt-in states. All three outcomes
                        // of the account fetch, including onError, continue to
                        // handleLoyaltyAndPaymentMethodsResponse, so login completes even when the
                        // fetch fails.
                        CustomerAccount customerAccount = coreModule.getAccount();
                        optInCallback.onEmailOptIn(customerAccount.getOptinStatusEmail());
                        optInCallback.onPushNotificationOptIn(customerAccount.getOptinStatusPushNotifications());

                        UpdateAccountHandler.Companion.callGetCustomerAccountVehicleAsync(getApplicationContext(), coreModule, new IHandleLoyalityAndPaymentsResponse() {
                            @Override
                            public void loyaltyAndPaymentMethodsResponse(GetPaymentMethodResponse paymentsResponse) {
                                handleLoyaltyAndPaymentMethodsResponse();
                            }

                            @Override
                            public void paymentMethodsAfterPasswordlessLogin(GetPaymentMethodResponse response) {
                                handleLoyaltyAndPaymentMethodsResponse();
                            }

                            @Override
                            public void onError() {
                                handleLoyaltyAndPaymentMethodsResponse();
                            }
                        });
                    }

                    @Override
                    public void onSocialDataNeeded(FBResponse fbResponse) {
                        // When Facebook does not supply enough profile data, the coordinator opens
                        // the screen that collects it.
                        coordinator.onGoToSocialRegisterDataAdd(fbResponse);
                    }
                });
            }
        });
    }

    /**
     * Skips the loyalty request when the brand has no rewards and finishes the login directly.
     */
    private void handleLoyaltyAndPaymentMethodsResponse() {
        if (!coreModule.hasRewards()) {
            finishSocialLogin();
        } else {
            callCustomerAccountLoyalty();
        }
    }

    private void callCustomerAccountLoyalty() {
        // Uses the stored user id; success and error both end in finishSocialLogin, and the
        // response itself is not read.
        coreModule.getCustomerAccountLoyalty(Preferences.getUserId(getApplicationContext()), new Response.Listener<GetCustomerAccountLoyaltyResponse>() {
            @Override
            public void onResponse(GetCustomerAccountLoyaltyResponse response) {
                finishSocialLogin();
            }
        }, error -> finishSocialLogin());
    }

    /**
     * A popup coordinator completes the login, passing !builtIn; a tab coordinator refreshes its
     * active fragment; any other coordinator type gets no action.
     */
    private void finishSocialLogin() {
        if (coordinator instanceof PopupCoordinator) {
            coordinator.onLogInComplete(!builtIn);
        } else if (coordinator instanceof TabNavigationCoordinator) {
            ((TabNavigationCoordinator) coordinator).updateActiveFragmentView();
        }
    }

    private void initData() {
        // Defaults to -1 when the arguments or the key are absent.
        flow = getArguments() != null && getArguments().containsKey(BUNDLE_AUTH_FLOW) ?
                getArguments().getInt(BUNDLE_AUTH_FLOW) : -1;

        textviewTermsOfService.setTextColor(ResourceManager.getFontDefaultColor60(getContext()));
        textviewTermsOfService.setText(getTermsText());

        // For GDPR brands the terms text just set is replaced by an empty string, the top margin
        // is dropped to 0 and the bottom margin is set to margin_8.
        if (coreModule.getBrand() != null && coreModule.getBrand().getOptinType() == OptinType.GDPR) {
            textviewTermsOfService.setText("");
            ((ViewGroup.MarginLayoutParams) textviewTermsOfService.getLayoutParams()).topMargin = 0;
            ((ViewGroup.MarginLayoutParams) textviewTermsOfService.getLayoutParams()).bottomMargin = getResources().getDimensionPixelSize(R.dimen.margin_8);
        }

        textViewSignUp.setText(getString("create_account_to_proceed"));
    }

    private Spannable getTermsText() {
        // One intent is shared by both spans; each click overwrites the "settings_legal_pages"
        // extra before starting SettingsActivity, so the last tap decides the page.
        final Intent settingsActivity = new Intent(getActivity(), SettingsActivity.class);

        ClickableSpan clickableSpanTerms = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                settingsActivity.putExtra("settings_legal_pages", "settings_terms");
                startActivity(settingsActivity);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the link's default styling but removes the underline.
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                settingsActivity.putExtra("settings_legal_pages", "settings_privacy");
                startActivity(settingsActivity);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        String termsOfService = getString("terms_of_service");
        String privacyPolicy = getString("privacy_policy");

        // The localized template receives both labels as parameters, and their positions are then
        // searched for in the result.
        String text = getString("proceed_terms_and_privacy_acceptance",
                new StringResourceParameter("terms_of_service", termsOfService),
                new StringResourceParameter("privacy_policy", privacyPolicy));
        Spannable spannableString = new SpannableString(text);

        // Ranges come from indexOf, which finds the first occurrence; for example, "Terms" found
        // at 25 gives the range 25 to 30. Each label must appear in the formatted text, because -1
        // would be an invalid span start.
        spannableString.setSpan(clickableSpanTerms, text.indexOf(termsOfService), text.indexOf(termsOfService) + termsOfService.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpanPrivacy, text.indexOf(privacyPolicy), text.indexOf(privacyPolicy) + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Both labels are drawn in the full default font colour and bold, against the 60 % colour
        // of the surrounding text.
        spannableString.setSpan(new ForegroundColorSpan(ResourceManager.getFontDefaultColor(getContext())), text.indexOf(termsOfService), text.indexOf(termsOfService) + termsOfService.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), text.indexOf(termsOfService), text.indexOf(termsOfService) + termsOfService.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ResourceManager.getFontDefaultColor(getContext())), text.indexOf(privacyPolicy), text.indexOf(privacyPolicy) + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), text.indexOf(privacyPolicy), text.indexOf(privacyPolicy) + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpans.
        textviewTermsOfService.setMovementMethod(LinkMovementMethod.getInstance());

        return spannableString;
    }

    //------------------------------------------------------------------------------------------
    // UI HANDLERS
    //------------------------------------------------------------------------------------------

    public void setProcessingBackground(boolean processing, String loadingText, boolean setFBImage) {
        // Facebook callbacks can arrive after the fragment has detached; without a context,
        // nothing is updated.
        if (getContext() == null)
            return;

        // Dims the terms text and the continue button to 0.4 while processing and restores them to
        // 1.0 afterwards.
        setAlphaOnProcessingViews(processing, textviewTermsOfService, buttonContinue);

        buttonContinueWithFacebook.setTitle(loadingText);
        if (processing) {
            buttonContinueWithFacebook.startProcessing();
        } else {
            buttonContinueWithFacebook.stopProcessing();
        }

        // When setFBImage is false, an empty asset name and a null fallback are passed in place of
        // the Facebook icon.
        assetsHelper.loadRemoteDrawable(buttonContinueWithFacebook,
                setFBImage ? brandResourceManager.getAsset(getContext(), "facebook_invert") : "",
                setFBImage ? DrawablesUtil.iconFacebookInvert(getContext()) : null);
    }

    /**
     * Changes only the title, leaving the processing state and the icon as they are.
     */
    private void updateProcessingString(String loadingText){
        buttonContinueWithFacebook.setTitle(loadingText);
    }

    /**
     * Applies the same alpha to every view passed in.
     */
    private void setAlphaOnProcessingViews(boolean processing, View... views) {
        for (View view : views) {
            view.setAlpha(processing ? 0.4f : 1.0f);
        }
    }

    /**
     * Non-popup coordinators get true with no action. A popup fades the overlay out, calls the
     * coordinator's back press after 300 ms, and clears the backdrop listener so a tap cannot
     * trigger a second exit.
     */
    @Override
    public boolean onBackPressed() {
        if (!(coordinator instanceof PopupCoordinator))
            return true;

        animateFade(globalLayoutContainer,  layoutContainer, false);
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> getActiveCoordinator().onBackPress(),
                300L);

        globalLayoutContainer.setOnClickListener(null);
        return false;
    }
}

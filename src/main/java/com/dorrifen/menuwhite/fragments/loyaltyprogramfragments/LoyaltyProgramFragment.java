/*
 * Drives the loyalty program screen, where a view model pushes one state object per screen section
 * and this fragment copies each into its component view, showing or hiding it. onCreate builds the
 * view model and onAttach fetches the coordinator. onCreateView inflates the layout and looks up
 * every component, and onViewCreated registers the observers before asking the view model for
 * data. Taps on components go back to view-model handlers, and the view model's event streams are
 * turned into coordinator navigation, settings screens or dialogs. Facebook login runs through a
 * result callback that dims and restores the sign-in controls.
 */
package com.dorrifen.menuwhite.fragments.loyaltyprogramfragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.VolleyError;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.activities.BaseActivity;
import com.dorrifen.menuwhite.activities.SettingsActivity;
import com.dorrifen.menuwhite.callbacks.FacebookResultCallback;
import com.dorrifen.menuwhite.coordinators.BaseCoordinator;
import com.dorrifen.menuwhite.coordinators.PopupCoordinator;
import com.dorrifen.menuwhite.coordinators.TabNavigationCoordinator;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.models.loyalty.LoyaltyProgramAuth;
import com.dorrifen.menuwhite.models.loyalty.LoyaltyProgramCard;
import com.dorrifen.menuwhite.models.loyalty.LoyaltyProgramDescription;
import com.dorrifen.menuwhite.models.loyalty.LoyaltyProgramLinks;
import com.dorrifen.menuwhite.models.loyalty.LoyaltyProgramMaxPoints;
import com.dorrifen.menuwhite.models.loyalty.LoyaltyProgramPointsConvertToRewards;
import com.dorrifen.menuwhite.models.loyalty.LoyaltyProgramPointsToCurrencyCard;
import com.dorrifen.menuwhite.models.loyalty.LoyaltyProgramSurpriseAndDelight;
import com.dorrifen.menuwhite.models.loyalty.LoyaltyProgramUseCredit;
import com.dorrifen.menuwhite.models.loyalty.LoyaltyProgramUsePoints;
import com.dorrifen.menuwhite.utils.AlertDialogUtils;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.SocialAuthUtil;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.viewmodels.branding.AssetsHelper;
import com.dorrifen.menuwhite.viewmodels.loyalty.LoyaltyProgramViewModel;
import com.dorrifen.menuwhite.viewmodels.loyalty.LoyaltyProgramViewModelFactory;
import com.dorrifen.menuwhite.views.components.LoyaltyCardComponent;
import com.dorrifen.menuwhite.views.components.LoyaltyCardSurpriseAndDelight;
import com.dorrifen.menuwhite.views.components.LoyaltyLinksComponent;
import com.dorrifen.menuwhite.views.components.LoyaltyMaxPointsComponent;
import com.dorrifen.menuwhite.views.components.LoyaltyProgramDescriptionComponent;
import com.dorrifen.menuwhite.views.components.LoyaltyUsePointsComponent;
import com.dorrifen.menuwhite.views.components.LoyaltyUserAuthComponent;
import com.dorrifen.menuwhite.views.components.PointsConvertToCurrencyComponent;
import com.dorrifen.menuwhite.views.components.PointsConvertToRewardsComponent;
import com.dorrifen.menuwhite.views.custom.MenuScrollView;
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.sdk.models.FBResponse;
import com.dorrifen.sdk.models.ProgramType;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;

/**
 * Component fields stay null until onCreateView has run, so every observer method here depends on
 * setupObservers being called only after the views are looked up, as onViewCreated does.
 */
public class LoyaltyProgramFragment extends BaseFragment {
    /**
     * Always true, so the two coordinator calls that take !builtIn receive false, and
     * getBackgroundDrawable returns before applying corner radii.
     */
    private final Boolean builtIn = true;

    private MenuButton btnUseCredit;
    private LoyaltyCardComponent cardCell;
    /**
     * Set in onAttach; the observer lambdas and click handlers call it for every navigation step,
     * so it must be set before any event is emitted.
     */
    private BaseCoordinator coordinator;
    /**
     * Scoped to this fragment through ViewModelProvider(this, ...), so the same instance is
     * returned while this fragment's view model store lives.
     */
    private LoyaltyProgramViewModel loyaltyProgramViewModel;
    private LoyaltyMaxPointsComponent maximumPointsCell;
    private LoyaltyLinksComponent linksCell;
    private LoyaltyProgramDescriptionComponent rewardsDescriptionCell;
    private LoyaltyUserAuthComponent userAuthCell;
    private LoyaltyUsePointsComponent usePointsCell;
    /**
     * Created in initViews and used only to load the Facebook button icon in initUserAuthCell.
     */
    private AssetsHelper assetsHelper;
    private PointsConvertToCurrencyComponent pointsToCurrencyComponent;
    private LoyaltyCardSurpriseAndDelight cardSurpriseAndDelight;
    private PointsConvertToRewardsComponent pointsConvertToRewardsComponent;
    /**
     * Found in initViews and then given its padding and rounded background by setupBackgroundView.
     */
    private MenuScrollView menuScrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loyaltyProgramViewModel = new ViewModelProvider(this, new LoyaltyProgramViewModelFactory(
                requireActivity().getApplication(),
                coreModule,
                StringResourceManager.get(),
                analyticsCallback,
                optInCallback,
                AccessibilityHandler.get()
        )).get(LoyaltyProgramViewModel.class);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        coordinator = getActiveCoordinator();
    }

    @Override
    public void onUpdateView() {
        super.onUpdateView();
        loyaltyProgramViewModel.initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initViews(inflater.inflate(R.layout.fragment_loyalty_program, container, false));

        cardCell = view.findViewById(R.id.loyaltyCardComponent);
        maximumPointsCell = view.findViewById(R.id.loyaltyMaxPointsComponent);
        usePointsCell = view.findViewById(R.id.loyaltyUsePointsComponent);
        rewardsDescriptionCell = view.findViewById(R.id.loyaltyProgramDescriptionComponent);
        linksCell = view.findViewById(R.id.loyaltyLinksComponent);
        userAuthCell = view.findViewById(R.id.loyaltyUserAuthComponent);
        pointsToCurrencyComponent = view.findViewById(R.id.pointsToCurrencyComponent);
        pointsConvertToRewardsComponent = view.findViewById(R.id.pointsConvertToRewards);
        btnUseCredit = view.findViewById(R.id.btnUseCredit);
        cardSurpriseAndDelight = view.findViewById(R.id.cardSurpriseAndDelight);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupObservers();
        loyaltyProgramViewModel.initData();
    }

    /**
     * Every stream is bound to the view lifecycle owner. Streams that carry a state object go to
     * the matching init method. Event streams are mapped to coordinator calls: use points, barcode
     * taps and collect points all open the loyalty card overlay, and the terms and FAQ events both
     * pass their URL string to openLinkInBrowser.
     */
    private void setupObservers() {

        loyaltyProgramViewModel.getShowMaxPointsCell().observe(getViewLifecycleOwner(), this::initMaximumPointsCell);

        loyaltyProgramViewModel.getShowLoyaltyCardCell().observe(getViewLifecycleOwner(), this::initCardCell);

        loyaltyProgramViewModel.getShowPointsConvertToCurrencyCell().observe(getViewLifecycleOwner(), this::initConvertPointsToCurrencyCell);

        loyaltyProgramViewModel.getShowPointsConvertToRewardsCell().observe(getViewLifecycleOwner(), this::initConvertPointsToRewardsCell);

        loyaltyProgramViewModel.getShowLinksCell().observe(getViewLifecycleOwner(), this::initLinksCell);

        loyaltyProgramViewModel.getUsePintsCell().observe(getViewLifecycleOwner(), this::initUsePointsCell);

        loyaltyProgramViewModel.getDescriptionCell().observe(getViewLifecycleOwner(), this::initLoyaltyProgramDescriptionCell);

        loyaltyProgramViewModel.getAuthCell().observe(getViewLifecycleOwner(), this::initUserAuthCell);

        loyaltyProgramViewModel.getFinishSocialLogin().observe(getViewLifecycleOwner(), unused -> finishSocialLogin());

        loyaltyProgramViewModel.getOnUsePoints().observe(getViewLifecycleOwner(), unused -> coordinator.onStartLoyaltyCardOverlay());

        loyaltyProgramViewModel.getOnRewardsTermsClicked().observe(getViewLifecycleOwner(), termsURLString -> coordinator.openLinkInBrowser(termsURLString));

        loyaltyProgramViewModel.getOnFaqClicked().observe(getViewLifecycleOwner(), faqURLString -> coordinator.openLinkInBrowser(faqURLString));

        loyaltyProgramViewModel.getOnOptOutClicked().observe(getViewLifecycleOwner(), unused -> showOptOutDialog());

        loyaltyProgramViewModel.getOnBarcodeClicked().observe(getViewLifecycleOwner(), v -> coordinator.onStartLoyaltyCardOverlay());

        // The boolean drives the dimmed or processing state of the sign-in controls through
        // setProcessingBackground.
        loyaltyProgramViewModel.getBackgroundProcessing().observe(getViewLifecycleOwner(), this::setProcessingBackground);

        // The emitted response is passed unchanged to the coordinator, the same call the Facebook
        // callback makes in onSocialDataNeeded.
        loyaltyProgramViewModel.getEmailNeeded().observe(getViewLifecycleOwner(), response -> coordinator.onGoToSocialRegisterDataAdd(response));

        loyaltyProgramViewModel.getGoToSettings().observe(getViewLifecycleOwner(), this::goToSettings);

        loyaltyProgramViewModel.getShowUseCreditButton().observe(getViewLifecycleOwner(), this::setupUseCreditButton);

        loyaltyProgramViewModel.getGoToUseCreditOverlay().observe(getViewLifecycleOwner(), unused -> goToUseCredit());

        loyaltyProgramViewModel.getOnCollectPoints().observe(getViewLifecycleOwner(), t -> coordinator.onStartLoyaltyCardOverlay());

        loyaltyProgramViewModel.getGoToScanLoyaltyCard().observe(getViewLifecycleOwner(), unused -> coordinator.onStartScanLoyaltyCodeOverlay());

        loyaltyProgramViewModel.getShowSurpriseAndDelightCell().observe(getViewLifecycleOwner(), this::initSurpriseAndDelightCell);
    }

    /**
     * Unlike the other cell methods, this one has no shown flag: it makes the component visible on
     * every emission and then copies points, out-of-points, image URL, greeting, progress and
     * description.
     */
    private void initConvertPointsToRewardsCell(LoyaltyProgramPointsConvertToRewards loyaltyProgramPointsConvertToRewards) {
        pointsConvertToRewardsComponent.setVisibility(View.VISIBLE);
        pointsConvertToRewardsComponent.setPoints(loyaltyProgramPointsConvertToRewards.getPoints());
        pointsConvertToRewardsComponent.setOutOfPoints(loyaltyProgramPointsConvertToRewards.getOutOfPoints());
        pointsConvertToRewardsComponent.setImage(loyaltyProgramPointsConvertToRewards.getImageUrl());
        pointsConvertToRewardsComponent.setGreetingMessage(loyaltyProgramPointsConvertToRewards.getGreetingMessage());
        pointsConvertToRewardsComponent.setProgress(loyaltyProgramPointsConvertToRewards.getProgress());
        pointsConvertToRewardsComponent.setDescription(loyaltyProgramPointsConvertToRewards.getDescription());
    }

    /**
     * Visibility follows getShowCard, but the four text fields are copied either way, so a hidden
     * card still holds the latest texts.
     */
    private void initSurpriseAndDelightCell(LoyaltyProgramSurpriseAndDelight loyaltyProgramSurpriseAndDelight) {
        cardSurpriseAndDelight.setVisibility(loyaltyProgramSurpriseAndDelight.getShowCard() ? View.VISIBLE : View.GONE);
        cardSurpriseAndDelight.setTitle(loyaltyProgramSurpriseAndDelight.getTitle());
        cardSurpriseAndDelight.setDescription(loyaltyProgramSurpriseAndDelight.getDescription());
        cardSurpriseAndDelight.setProgramDescription(loyaltyProgramSurpriseAndDelight.getProgramDesc());
        cardSurpriseAndDelight.setProgramTitle(loyaltyProgramSurpriseAndDelight.getProgramTitle());
    }

    /**
     * The title changes only while the button is shown. The click listener is set again on every
     * emission, which replaces the previous one, so exactly one handler calls the view model.
     */
    private void setupUseCreditButton(LoyaltyProgramUseCredit loyaltyProgramUseCredit) {
        btnUseCredit.setVisibility(loyaltyProgramUseCredit.isShown() ? View.VISIBLE : View.GONE);
        if (loyaltyProgramUseCredit.isShown()) {
            btnUseCredit.setTitle(loyaltyProgramUseCredit.getButtonText());
        }

        btnUseCredit.setOnClickListener(v -> loyaltyProgramViewModel.handleClickOnUseCreditButton());
    }

    /**
     * Opens SettingsActivity with the emitted value under the "settings_legal_pages" extra. The
     * terms text spans use the same key with "settings_terms" or "settings_privacy".
     */
    private void goToSettings(String settings) {
        Intent SettingsActivity = new Intent(getActivity(), SettingsActivity.class);

        SettingsActivity.putExtra("settings_legal_pages", settings);
        startActivity(SettingsActivity);
    }

    /**
     * The container and scroll view first get the same background drawable. setupBackgroundView
     * then replaces the scroll view's background with a rounded one, so swapping these two steps
     * would leave the plain drawable on the scroll view.
     */
    private View initViews(View view) {
        LinearLayout llMaiContainer = view.findViewById(R.id.layout_main_container);
        menuScrollView = view.findViewById(R.id.main_scroll_view);

        llMaiContainer.setBackground(ResourceManager.getBackgroundPoopDrawable(getContext()));
        menuScrollView.setBackground(ResourceManager.getBackgroundPoopDrawable(getContext()));
        setupBackgroundView();

        assetsHelper = new AssetsHelper();

        return view;
    }

    /**
     * Every field is written only when the cell is shown. The top margin comes from the state
     * object, the other margins are zero and the button is always centered horizontally. A tap
     * goes to handleUsePoints, and the barcode icon comes from DrawablesUtil.
     */
    private void initUsePointsCell(LoyaltyProgramUsePoints loyaltyProgramUsePoints) {
        usePointsCell.setVisibility(loyaltyProgramUsePoints.isShown() ? View.VISIBLE : View.GONE);

        if (loyaltyProgramUsePoints.isShown()) {
            usePointsCell.setContentDescription(loyaltyProgramUsePoints.getContentDescription());
            usePointsCell.setTextPointsExpiriation(loyaltyProgramUsePoints.getTextPointsExpiration());
            usePointsCell.setTextPointsExpirationContentDescription(loyaltyProgramUsePoints.getTextPointsExpirationContentDescription());
            usePointsCell.showHidePointsExpiriationText(loyaltyProgramUsePoints.getShowHidePointsExpirationText());
            usePointsCell.setButtonUsePointsText(loyaltyProgramUsePoints.getButtonUsePointsText());
            usePointsCell.setButtonGravity(Gravity.CENTER_HORIZONTAL);
            usePointsCell.setButtonUsePointsContentDescription(loyaltyProgramUsePoints.getButtonUsePointsContentDescription());
            usePointsCell.setComponentMargins(0, loyaltyProgramUsePoints.getMarginTop(), 0, 0);
            usePointsCell.getButtonUsePoints().setOnClickListener(view -> loyaltyProgramViewModel.handleUsePoints());
            usePointsCell.setButtonUsePointsImage(DrawablesUtil.iconBarCode(getContext()));
        }
    }

    /**
     * Shown cells get a rounded secondary-color background, a margin of margin_24 on the left, top
     * and right and none at the bottom, and padding of margin_24, margin_16, margin_24 and
     * margin_20 (left, top, right, bottom).
     */
    private void initMaximumPointsCell(LoyaltyProgramMaxPoints loyaltyProgramMaxPoints) {
        maximumPointsCell.setVisibility(loyaltyProgramMaxPoints.isShown() ? View.VISIBLE : View.GONE);

        if (loyaltyProgramMaxPoints.isShown()) {
            maximumPointsCell.setContentDescription(loyaltyProgramMaxPoints.getContentDescription());
            maximumPointsCell.setTextCongratulationsTitle(loyaltyProgramMaxPoints.getTitle());
            maximumPointsCell.setTextCongratulationsTitleContentDescription(loyaltyProgramMaxPoints.getTitleContentDescription());
            maximumPointsCell.setTextCongratulationsDescription(loyaltyProgramMaxPoints.getCongratulationsDescription());
            maximumPointsCell.setTextCongratulationsDescriptionContentDescription(loyaltyProgramMaxPoints.getCongratulationsDescriptionContentDescription());
            maximumPointsCell.setComponentBackground(getSecondaryBackgroundColor());
            maximumPointsCell.setComponentMargin(getResources().getDimensionPixelSize(R.dimen.margin_24),
                    getResources().getDimensionPixelSize(R.dimen.margin_24), getResources().getDimensionPixelSize(R.dimen.margin_24), 0);
            maximumPointsCell.setComponentPadding(getResources().getDimensionPixelSize(R.dimen.margin_24), getResources().getDimensionPixelSize(R.dimen.margin_16), getResources().getDimensionPixelSize(R.dimen.margin_24), getResources().getDimensionPixelSize(R.dimen.margin_20));

        }
    }

    /**
     * Visibility follows isShown, and the remaining setup runs only for a shown card. The barcode
     * image and its click handler are added only when getBarCodeImage is true, and a tap is
     * reported to handleOnBarcodeClicked. The reward tier list receives the current points, the
     * tier-enabled flag and the maximum points together.
     */
    private void initCardCell(LoyaltyProgramCard loyaltyProgramCard) {
        cardCell.setVisibility(loyaltyProgramCard.isShown() ? View.VISIBLE : View.GONE);
        cardCell.increaseComponentHeight();

        if (loyaltyProgramCard.isShown()) {
            cardCell.setContentDescription(loyaltyProgramCard.getContentDescription());
            cardCell.setUseButtonContentDescription(loyaltyProgramCard.getUseButtonContentDescription());
            cardCell.showHideUsePointsButton(loyaltyProgramCard.getShowHideUsePointsButton());
            cardCell.setGreetingMessage(loyaltyProgramCard.getGreetingMessage());
            cardCell.setUsernameText(loyaltyProgramCard.getUsernameTest());
            cardCell.setTitleContentDescription(loyaltyProgramCard.getTitleContentDescription());
            if (loyaltyProgramCard.getIncreaseComponentHeight())
                cardCell.increaseComponentHeight();

            // When the flag is false the barcode button is left untouched here, so it keeps
            // whatever visibility the component or an earlier emission gave it.
            if (loyaltyProgramCard.getBarCodeImage()) {
                cardCell.setBarcodeImage();
                MenuImageView barcodeImage = cardCell.getBarcodeButton();
                barcodeImage.setOnClickListener(v -> this.loyaltyProgramViewModel.handleOnBarcodeClicked());
                barcodeImage.setVisibility(View.VISIBLE);
            }

            cardCell.setRewardTiersList(loyaltyProgramCard.getRewardTiersList(), loyaltyProgramCard.getPoints(), loyaltyProgramCard.isRewardTierEnabled(), loyaltyProgramCard.getMaxPoints());
            cardCell.setRewardTierEnabled(loyaltyProgramCard.isRewardTierEnabled());
        }
    }

    /**
     * Unlike most cells, the fields are written even when the cell is hidden. Each of the three
     * heading slots gets its own visibility, then a title, a description and an icon resource from
     * DrawablesUtil. setMarginAndPaddingForHeadingViews runs after the top margin is applied.
     */
    private void initLoyaltyProgramDescriptionCell(LoyaltyProgramDescription loyaltyProgramDescription) {
        rewardsDescriptionCell.setVisibility(loyaltyProgramDescription.isShown() ? View.VISIBLE : View.GONE);

        rewardsDescriptionCell.setContentDescription(loyaltyProgramDescription.getContentDescription());
        rewardsDescriptionCell.setLoyaltyProgramTitleContentDescription(loyaltyProgramDescription.getTitleContentDescription());
        rewardsDescriptionCell.setLoyaltyProgramDescContentDescription(loyaltyProgramDescription.getDescContentDescription());
        rewardsDescriptionCell.setSmallHeadingReward1Visibility(loyaltyProgramDescription.getSmallHeadingReward1Visibility());
        rewardsDescriptionCell.setSmallHeadingRewardView1(loyaltyProgramDescription.getSmallHeadingRewardView1Title(),
                loyaltyProgramDescription.getSmallHeadingRewardView1Description(), DrawablesUtil.iconLoyaltyDescHeading1ResId(requireContext()));
        rewardsDescriptionCell.setSmallHeadingReward2Visibility(loyaltyProgramDescription.getSmallHeadingReward2Visibility());
        rewardsDescriptionCell.setSmallHeadingRewardView2(loyaltyProgramDescription.getSmallHeadingRewardView2Title(),
                loyaltyProgramDescription.getSmallHeadingRewardView2Description(), DrawablesUtil.iconLoyaltyDescHeading2ResId(requireContext()));
        rewardsDescriptionCell.setSmallHeadingReward3Visibility(loyaltyProgramDescription.getSmallHeadingReward3Visibility());
        rewardsDescriptionCell.setSmallHeadingRewardView3(loyaltyProgramDescription.getSmallHeadingRewardView3Title(),
                loyaltyProgramDescription.getSmallHeadingRewardView3Description(), DrawablesUtil.iconLoyaltyDescHeading3ResId(requireContext()));
        rewardsDescriptionCell.setLoyaltyProgramTitle(loyaltyProgramDescription.getLoyaltyProgramTitle());
        rewardsDescriptionCell.setLoyaltyProgramDesc(loyaltyProgramDescription.getLoyaltyProgramDescription());
        rewardsDescriptionCell.setComponentMargins(0, loyaltyProgramDescription.getMarginTop(), 0, 0);
        rewardsDescriptionCell.setMarginAndPaddingForHeadingViews();
        rewardsDescriptionCell.setComponentBackground(ResourceManager.getBackgroundPoopDrawable(getContext()));
    }


    /**
     * The continue button's title and accessibility description depend on whether the core module
     * uses phone-number authentication, otherwise email. Terms text is shown only when the state
     * asks for it; otherwise it is set to null and its margins shrink to a zero top and a margin_8
     * bottom. The continue tap passes false and the "bundle_auth_pm_add" argument, which reads as
     * false when there are no arguments.
     */
    private void initUserAuthCell(LoyaltyProgramAuth loyaltyProgramAuth) {
        userAuthCell.setVisibility(loyaltyProgramAuth.isShown() ? View.VISIBLE : View.GONE);

        if (loyaltyProgramAuth.isShown()) {
            userAuthCell.setContentDescription(loyaltyProgramAuth.getContentDescription());
            userAuthCell.setFacebooButtonTitle(loyaltyProgramAuth.getFacebookButtonTitle());

            if (coreModule.isPhoneNumberAuthentication()) {
                userAuthCell.setContinueButtonTitle(getString("continue_with_phone"));
                userAuthCell.setContinueButtonContentDescription(AccessibilityHandler.get().getCallback().loginAndRegisterWithPhoneNumberButton());
            } else {
                userAuthCell.setContinueButtonTitle(getString("continue_with_email"));
                userAuthCell.setContinueButtonContentDescription(AccessibilityHandler.get().getCallback().loginAndRegisterWithEmailButton());
            }

            userAuthCell.setComponentBackground(getBackgroundDrawable());
            userAuthCell.setTermsOfServiceText(loyaltyProgramAuth.getTermsOfServiceText() ? getTermsText() : null);
            // LinkMovementMethod is what lets the ClickableSpan ranges built in getTermsText
            // receive taps; without it the links would only be styled text.
            userAuthCell.getTermsOfServiceText().setMovementMethod(LinkMovementMethod.getInstance());

            if (!loyaltyProgramAuth.getTermsOfServiceText()) {
                ((ViewGroup.MarginLayoutParams) userAuthCell.getTermsOfServiceText().getLayoutParams()).topMargin = 0;
                ((ViewGroup.MarginLayoutParams) userAuthCell.getTermsOfServiceText().getLayoutParams()).bottomMargin = getResources().getDimensionPixelSize(R.dimen.margin_8);
            }

            userAuthCell.getButtonContinue().setOnClickListener(view -> coordinator.onGoToRegistrationProcess(!builtIn, getArguments() != null && getArguments().getBoolean("bundle_auth_pm_add")));

            // The icon is requested from the brand asset "facebook_invert", with the DrawablesUtil
            // Facebook icon passed alongside it.
            assetsHelper.loadRemoteDrawable(userAuthCell.getButtonFacebook(), brandResourceManager.getAsset(getContext(), "facebook_invert"), DrawablesUtil.iconFacebookInvert(getContext()));
            userAuthCell.getButtonFacebook().setOnClickListener(view -> handleClickOnFacebookLogin());
        }
    }

    /**
     * FAQ and terms listeners are attached only when those items are visible. The opt-out listener
     * is attached whenever the cell is shown, whatever the opt-out visibility. Each tap is
     * reported to the view model, whose event streams then open the browser or the opt-out dialog.
     */
    private void initLinksCell(LoyaltyProgramLinks loyaltyProgramLinks) {
        linksCell.setVisibility(loyaltyProgramLinks.isShown() ? View.VISIBLE : View.GONE);

        if (loyaltyProgramLinks.isShown()) {
            linksCell.setContentDescription(loyaltyProgramLinks.getContentDescription());
            linksCell.setTitleContentDescription(loyaltyProgramLinks.getTitleContentDescription());
            linksCell.setFaqText(loyaltyProgramLinks.getFaqText());
            linksCell.setViewRewardsTermsText(loyaltyProgramLinks.getTermsText());
            linksCell.setViewOptOutText(loyaltyProgramLinks.getOptOutText());
            linksCell.setFaqVisibility(loyaltyProgramLinks.getFaqVisibility());
            if (loyaltyProgramLinks.getFaqVisibility())
                linksCell.getViewFaq().setOnClickListener(view -> loyaltyProgramViewModel.handleOnFaqClicked());

            linksCell.setRewardsTermsVisibility(loyaltyProgramLinks.getTermsVisibility());
            if (loyaltyProgramLinks.getTermsVisibility())
                linksCell.getViewRewardsTerms().setOnClickListener(view -> loyaltyProgramViewModel.handleOnRewardsTermsClicked());

            linksCell.setOptOutVisibility(loyaltyProgramLinks.getOptOutVisibility());
            linksCell.getViewOptOut().setOnClickListener(view -> loyaltyProgramViewModel.handleOnOptOutClicked());

            linksCell.setComponentMargins(0, loyaltyProgramLinks.getMarginTop(), 0, 0);
        }
    }

    /**
     * Builds a rectangle in the default background color. With builtIn true it returns at once.
     * The path below rounds only the top corners, because the eight values are x/y radius pairs
     * for the top-left, top-right, bottom-right and bottom-left corners.
     */
    private Drawable getBackgroundDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(ResourceManager.getBackgroundDefault(getContext()));

        if (builtIn) return gradientDrawable;

        float cornerRadius = Utils.convertDpToPx(requireContext(), getResources().getDimensionPixelOffset(R.dimen.margin_8));
        gradientDrawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                0f, 0f, 0f, 0f});

        return gradientDrawable;
    }

    /**
     * Called by the processing observer and by the Facebook callbacks, which can arrive after the
     * fragment is detached, hence the null-context guard. userAuthCell must already be found.
     * While processing, the terms text and continue button drop to 0.4 alpha, and the Facebook
     * button shows "just_a_moment", spins and loses its icon; clearing the state reverses each
     * step.
     */
    public void setProcessingBackground(boolean processing) {
        if (getContext() == null) return;

        setAlphaOnProcessingViews(processing, userAuthCell.getTermsOfServiceText(), userAuthCell.getButtonContinue());

        userAuthCell.getButtonFacebook().setTitle(processing ? getString("just_a_moment") : getString("continue_with_facebook"));

        if (processing) userAuthCell.getButtonFacebook().startProcessing();
        else userAuthCell.getButtonFacebook().stopProcessing();

        userAuthCell.getButtonFacebook().setIconDrawable(!processing ? DrawablesUtil.iconFacebookInvert(getContext()) : null);
    }

    /**
     * Sets 0.4 alpha on every given view while processing and 1 otherwise; an empty argument list
     * changes nothing.
     */
    private void setAlphaOnProcessingViews(boolean processing, View... views) {
        for (View view : views) {
            view.setAlpha(processing ? 0.4f : 1f);
        }
    }

    /**
     * Ends the social login according to the coordinator type: a popup coordinator is told the
     * login is complete (with false), a tab coordinator refreshes its active fragment, and any
     * other coordinator gets no call.
     */
    private void finishSocialLogin() {
        if (coordinator instanceof PopupCoordinator) {
            coordinator.onLogInComplete(!builtIn);
        } else if (coordinator instanceof TabNavigationCoordinator) {
            ((TabNavigationCoordinator) coordinator).updateActiveFragmentView();
        }
    }

    /**
     * Changes only the Facebook button title, leaving its spinner and icon as they are.
     */
    private void updateProcessingString(String string) {
        userAuthCell.getButtonFacebook().setTitle(string);
    }

    /**
     * The scroll view gets a background with corners of margin_10 and a top padding of margin_80.
     * Its bottom padding is margin_72 only when the core module's program type is
     * CONVERT_TO_CURRENCY, and 0 otherwise. requireContext is safe here because it runs from
     * onCreateView, after attachment.
     */
    private void setupBackgroundView() {

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(requireContext().getResources().getDimensionPixelSize(R.dimen.margin_10));
        gradientDrawable.setColor(ResourceManager.getBackgroundDefault(getContext()));

        menuScrollView.setPadding(0, requireContext().getResources().getDimensionPixelSize(R.dimen.margin_80),
                0, coreModule.getProgramType() == ProgramType.CONVERT_TO_CURRENCY?requireContext().getResources().getDimensionPixelSize(R.dimen.margin_72):0);
        menuScrollView.setBackground(gradientDrawable);

    }

    /**
     * Builds the same rounded rectangle as setupBackgroundView, but in the secondary button color;
     * it is used as the maximum-points cell background.
     */
    private Drawable getSecondaryBackgroundColor() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(requireContext().getResources().getDimensionPixelSize(R.dimen.margin_10));
        gradientDrawable.setColor(ResourceManager.getButtonSecondary(getContext()));

        return gradientDrawable;
    }

    @Override
    public int getScreenName() {
        return R.string.analytics_loyalty_screen;
    }

    /**
     * The proceed action opens the delete-account screen through the coordinator. No handler is
     * passed for the cancel button.
     */
    private void showOptOutDialog() {
        AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(
                requireContext(),
                getString("optout_dialog_title"),
                getString("optout_dialog_paragraph"),
                getString("proceed"),
                getString("cancel"),
                view -> coordinator.onGoToDeleteAccountScreen()
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        loyaltyProgramViewModel.handleOnActivityResult(requestCode, resultCode);
    }

    /**
     * The controls are dimmed before the Facebook flow starts. Each callback first runs the base
     * FacebookResultCallback behavior. Success, cancel, Facebook error and server error all clear
     * the processing state. onUserLoggedIn and onSocialDataNeeded do not clear it themselves and
     * hand off to the view model or the coordinator.
     */
    private void handleClickOnFacebookLogin() {
        setProcessingBackground(true);
        SocialAuthUtil.startFacebookAuth((BaseActivity) requireActivity(), new FacebookResultCallback((BaseActivity) requireActivity()) {
            @Override
            public void onSuccess(LoginResult loginResult) {
                super.onSuccess(loginResult);
                setProcessingBackground(false);
            }

            @Override
            public void onCancel() {
                super.onCancel();
                setProcessingBackground(false);
            }

            @Override
            public void onError(FacebookException exception) {
                super.onError(exception);
                setProcessingBackground(false);
            }

            @Override
            public void onServerError(VolleyError error) {
                super.onServerError(error);
                setProcessingBackground(false);
            }

            @Override
            public void onUserLoggedIn() {
                // After the base handling, the view model is told a Facebook user logged in so it
                // can update the screen state.
                super.onUserLoggedIn();
                loyaltyProgramViewModel.onFacebookUserLogin();
            }

            @Override
            public void onSocialDataNeeded(FBResponse response) {
                // When the social account lacks data, the coordinator opens the form that collects
                // it, using the Facebook response.
                super.onSocialDataNeeded(response);
                coordinator.onGoToSocialRegisterDataAdd(response);
            }
        });
    }


    /**
     * Builds the acceptance sentence from a template with the localized terms and privacy labels,
     * then marks each label's first occurrence as a bold, default-colored, non-underlined link.
     * Each label must appear in the formatted text, since indexOf returns -1 otherwise and setSpan
     * rejects a negative start. For example, in "Accept Terms and Privacy" the label "Terms" spans
     * [7, 12).
     */
    private Spannable getTermsText() {
        // One Intent is shared by both spans. Each click overwrites the "settings_legal_pages"
        // extra just before startActivity, so every launch carries the page of the link that was
        // tapped.
        Intent intent = new Intent(getActivity(), SettingsActivity.class);

        final ClickableSpan clickableSpanTerms = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                intent.putExtra("settings_legal_pages", "settings_terms");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        final ClickableSpan clickableSpanPolicy = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                intent.putExtra("settings_legal_pages", "settings_privacy");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        String terms = getString("terms_of_service");
        String policy = getString("privacy_policy");

        String text = getString("proceed_terms_and_privacy_acceptance", new StringResourceParameter("terms_of_service", terms),
                new StringResourceParameter("privacy_policy", policy));

        SpannableString spannableString = new SpannableString(text);
        // End indices are the first match plus the label length. Start indices are computed again
        // with indexOf in each setSpan call, so both always point to the same first occurrence.
        int endIndexTerms = text.indexOf(terms) + terms.length();
        int endIndexPolicy = text.indexOf(policy) + policy.length();

        spannableString.setSpan(clickableSpanTerms, text.indexOf(terms), endIndexTerms, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpanPolicy, text.indexOf(policy), endIndexPolicy, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(ResourceManager.getFontDefaultColor(requireContext())),
                text.indexOf(terms), endIndexTerms, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), text.indexOf(terms), endIndexTerms, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(ResourceManager.getFontDefaultColor(requireContext())),
                text.indexOf(policy), endIndexPolicy, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), text.indexOf(policy), endIndexPolicy, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        userAuthCell.getTermsOfServiceText().setMovementMethod(LinkMovementMethod.getInstance());

        return spannableString;
    }

    /**
     * Fields are written only when the card is shown. Progress takes the current points and the
     * maximum points together, followed by the credit amount, the credit balance text and the
     * out-of-points text.
     */
    private void initConvertPointsToCurrencyCell(LoyaltyProgramPointsToCurrencyCard loyaltyProgramPointsToCurrencyCard) {
        pointsToCurrencyComponent.setVisibility(loyaltyProgramPointsToCurrencyCard.isShown() ? View.VISIBLE : View.GONE);
        if (loyaltyProgramPointsToCurrencyCard.isShown()) {
            pointsToCurrencyComponent.setTitle(loyaltyProgramPointsToCurrencyCard.getTitle());
            pointsToCurrencyComponent.setDescription(loyaltyProgramPointsToCurrencyCard.getDescription());
            pointsToCurrencyComponent.setProgress(loyaltyProgramPointsToCurrencyCard.getPoints(), loyaltyProgramPointsToCurrencyCard.getMaxPoints());
            pointsToCurrencyComponent.setCredit(loyaltyProgramPointsToCurrencyCard.getCredit());
            pointsToCurrencyComponent.setCreditBalanceText(loyaltyProgramPointsToCurrencyCard.getCreditbalance());
            pointsToCurrencyComponent.setOutOfPoints(loyaltyProgramPointsToCurrencyCard.getOutOfPoints());
        }
    }

    private void goToUseCredit() {
        // Always passes false to the coordinator's use-credit navigation.
        coordinator.goToUseCredit(false);
    }
}

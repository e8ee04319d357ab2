/*
 * Lets the user pick a foodspot, either from a list loaded through coreModule or by typing a code
 * that is looked up remotely. onCreateView reads the "bundle_foodspot_only" argument and builds
 * and wires the views, then onViewCreated loads the list. A list tap and a confirmed code both end
 * in onFoodspotSelected, which takes the foodspot's venue from a cache or fetches it. If a
 * non-empty foodspot cart belongs to another venue, it asks whether to abandon the cart; otherwise
 * it stores the foodspot and opens the menu. Analytics events are logged along the way, and a
 * deep-link update reloads the list.
 */
package com.dorrifen.menuwhite.fragments.orderfragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.menuwhite.ErrorHelper;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.activities.BaseActivity;
import com.dorrifen.menuwhite.adapters.foodspot.FoodspotSelectionAdapter;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.type.OrderType;
import com.dorrifen.menuwhite.utils.AlertDialogUtils;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.MenuProgressBar;
import com.dorrifen.menuwhite.views.custom.MenuScrollView;
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.menuwhite.views.molecules.headingviews.DefaultHeadingView;
import com.dorrifen.menuwhite.views.molecules.headingviews.SmallHeadingView;
import com.dorrifen.menuwhite.views.molecules.input.FoodspotCodeInputView;
import com.dorrifen.menuwhite.views.molecules.notification.NotificationLinkView;
import com.dorrifen.menuwhite.views.molecules.sectionsview.SectionView;
import com.dorrifen.sdk.models.DirectoryType;
import com.dorrifen.sdk.models.Foodspot;
import com.dorrifen.sdk.models.Venue;
import com.dorrifen.sdk.resources.StringResourceParameter;

import java.util.List;

public class FoodspotSelectionFragment extends BaseFragment implements BaseActivity.DeepLinkCallback, FoodspotCodeInputView.TextChangedListener, FoodspotCodeInputView.CodeInputEditorActionListener {

    private MenuScrollView menuScrollView;
    private DefaultHeadingView whatIsTheCodeView;
    private SectionView previouslyUsedView;
    private SmallHeadingView introducingFoodspotView;
    private FoodspotCodeInputView enterCodeView;
    private MenuButton confirmButton;
    private LinearLayout foodspotSelectionContainer;
    private RecyclerView foodspotSelectionRecyclerView;
    /**
     * Built when the field is initialised, so it exists before any view does; each row tap goes
     * through the same onFoodspotSelected path as a confirmed code.
     */
    private final FoodspotSelectionAdapter foodspotSelectionAdapter = new FoodspotSelectionAdapter(this::onFoodspotSelected);
    private MenuProgressBar progressBar;
    private NotificationLinkView notificationLinkView;
    /**
     * Set in onCreateView from the arguments, read once by setupNotificationView, and cleared
     * there and in onFoodspotSelected.
     */
    private boolean hasOnlyFoodspotOrder = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((BaseActivity) context).setDeepLinkCallback(this);
    }

    @Override
    public int getScreenName() {
        return R.string.analytics_foodspot_screen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        orderCoordinator.setStatusbarColor(ResourceManager.getBackgroundDefault(getContext()));
        orderCoordinator.setActionbarColor(ResourceManager.getBackgroundDefault(getContext()));
        orderCoordinator.setToolbarDividerVisibility(View.GONE);

        // A missing arguments bundle counts as false, so the store-finder notice only appears when
        // the flag was passed as true.
        hasOnlyFoodspotOrder = getArguments() != null
                && getArguments().getBoolean("bundle_foodspot_only");

        // The flag must be set before initViews, because setupNotificationView inside it reads the
        // flag to decide whether the notice shows.
        return initViews(inflater.inflate(R.layout.fragment_foodspot_selection, container, false));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after the views exist, because its callbacks use the adapter and the list container
        // that initViews looked up.
        initData();
    }

    @Override
    public void onUpdateView() {
        super.onUpdateView();
        orderCoordinator.setToolbarTitle(getString("foodspot"));
    }

    private View initViews(View v) {
        menuScrollView = v.findViewById(R.id.foodspot_selection_scroll_view);
        whatIsTheCodeView = v.findViewById(R.id.foodspot_selection_heading_view);
        previouslyUsedView = v.findViewById(R.id.foodspot_selection_section_view);
        introducingFoodspotView = v.findViewById(R.id.foodspot_introduction_view);
        enterCodeView = v.findViewById(R.id.foodspot_selection_enter_code_view);
        foodspotSelectionContainer = v.findViewById(R.id.foodspot_selection_container);
        foodspotSelectionRecyclerView = v.findViewById(R.id.foodspot_selection_recycler_view);
        confirmButton = v.findViewById(R.id.foodspot_confirm_code_button);
        progressBar = v.findViewById(R.id.foodspot_progress_bar);
        notificationLinkView = v.findViewById(R.id.notification_link_venue_info);

        // All lookups above must come first, since each setup method uses the fields just
        // assigned.
        setupHeader();
        setupEnterCodeView();
        setupPreviouslyUsedSection();
        setupRecyclerView();
        setupIntroducingFoodspotView();
        setupConfirmButton();
        setupNotificationView();

        v.findViewById(R.id.foodspot_selection_layout).setBackgroundColor(ResourceManager.getBackgroundPoop(getContext()));
        v.findViewById(R.id.heading_layout).setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        v.findViewById(R.id.foodspot_introduction_container).setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));

        setBackground();

        return v;
    }

    private void setBackground() {
        foodspotSelectionContainer.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
    }

    private void setupHeader() {
        whatIsTheCodeView.setTitle(getString("what_is_the_code"));
        whatIsTheCodeView.setDescription(getString("foodspot_directory_description"));
        whatIsTheCodeView.setDividerStyle(2);
    }

    private void setupEnterCodeView() {
        enterCodeView.setInputContentDescription(AccessibilityHandler.get().getCallback().getFoodspotInputField());
        enterCodeView.setCancelIconContentDescription(AccessibilityHandler.get().getCallback().getFoodspotInputClearButton());
        enterCodeView.setErrorTextContentDescription(AccessibilityHandler.get().getCallback().getFoodspotInputBottomLabel());
        enterCodeView.setInputInfoContentDescription(AccessibilityHandler.get().getCallback().getFoodspotInputTopLabel());

        enterCodeView.setOnCodeInputFocusChangeListener(this);
        enterCodeView.setOnEditorActionListener(this);
    }

    private void setupPreviouslyUsedSection() {
        previouslyUsedView.setTitle(getString("foodspot_directory_section_title"));
        previouslyUsedView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getFoodspotSectionHeaderLabel());
        previouslyUsedView.setDividerStyle(1);
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManger = new LinearLayoutManager(getContext());
        foodspotSelectionRecyclerView.setLayoutManager(layoutManger);
        foodspotSelectionRecyclerView.setAdapter(foodspotSelectionAdapter);
    }

    private void setupIntroducingFoodspotView() {
        introducingFoodspotView.setTitle(getString("foodspot_marketing_title"));
        introducingFoodspotView.setDescription(getString("foodspot_marketing_description"));
        introducingFoodspotView.setContentDescription(AccessibilityHandler.get().getCallback().getFoodspotMarketingCell());
        introducingFoodspotView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getFoodspotMarketingTitleLabel());
        introducingFoodspotView.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().getFoodspotMarketingDescriptionLabel());
        introducingFoodspotView.setLinkContentDescription(AccessibilityHandler.get().getCallback().getFoodspotMarketingLinkLabel());
        introducingFoodspotView.setDividerStyle(3);
        introducingFoodspotView.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));

        setupMarketingUrlView();
    }

    private void setupMarketingUrlView() {
        MenuTextView textViewLink = introducingFoodspotView.getTextViewLink();

        // Stays null when there is no brand; the check below then treats it like an empty URL.
        String foodspotMarketingUrl = null;

        if (coreModule.getBrand() != null)
            foodspotMarketingUrl = coreModule.getBrand().getFoodspotMarketingUrl();

        // TextUtils.isEmpty is true for both null and "", so the link shows only when the brand
        // supplies a non-empty URL. Otherwise the same vertical margins go on the description,
        // which then ends the block.
        if (!TextUtils.isEmpty(foodspotMarketingUrl)) {
            textViewLink.setVisibility(View.VISIBLE);

            introducingFoodspotView.setViewMarginVertical(textViewLink, getResources().getDimensionPixelSize(R.dimen.margin_8), getResources().getDimensionPixelSize(R.dimen.margin_19));

            introducingFoodspotView.setLink(getString("foodspot_marketing_link"));

            // foodspotMarketingUrl is assigned twice, so it is not effectively final; this copy is
            // what the click lambda can capture.
            String marketingUrl = foodspotMarketingUrl;
            introducingFoodspotView.setOnLinkClickListener(v -> {
                orderCoordinator.openLinkInBrowser(marketingUrl);
                logFoodspotMarketingPageEvent(marketingUrl);
            });
        } else {
            textViewLink.setVisibility(View.GONE);

            introducingFoodspotView.setViewMarginVertical(introducingFoodspotView.getTextViewDescription(), getResources().getDimensionPixelSize(R.dimen.margin_8), getResources().getDimensionPixelSize(R.dimen.margin_19));
        }
    }

    private void setupConfirmButton() {
        confirmButton.setTitle(getString("confirm"));
        confirmButton.setButtonContentDescription(AccessibilityHandler.get().getCallback().getFoodspotConfirmButton());
        confirmButton.setOnClickListener((v) -> {
            // The check uses the raw text, and trimming happens only in the next step, so the code
            // sent to the lookup has no surrounding spaces.
            if (!enterCodeView.getInputFieldText().isEmpty()) {

                String code = enterCodeView.getInputFieldText().trim();

                // The button shows the "just_a_moment" text while the lookup runs; both callbacks
                // below put the "confirm" text back.
                setProcessingBackground(confirmButton, true, getString("just_a_moment"), menuScrollView);

                Utils.hideKeyboardFrom(getContext(), enterCodeView);

                // On success, the returned foodspot goes through the same selection path as a list
                // tap and a success event is logged. On failure, the input field shows its error
                // state and a failure event is logged.
                coreModule.findFoodspotByCode(code, getFoodspotByCodeResponse -> {
                    setProcessingBackground(confirmButton, false, getString("confirm"), menuScrollView);
                    onFoodspotSelected(getFoodspotByCodeResponse.getFoodspot());
                    logFoodspotConfirmCodeEvent(true);
                }, error -> {
                    setProcessingBackground(confirmButton, false, getString("confirm"), menuScrollView);
                    enterCodeView.setError();
                    logFoodspotConfirmCodeEvent(false);
                });
            }
        });
    }

    private void setupNotificationView() {

        // The notice is one-shot: removing the argument and clearing the flag stop a later
        // onCreateView on this fragment from reading true again and reshowing it.
        if (hasOnlyFoodspotOrder) {

            notificationLinkView.setVisibility(View.VISIBLE);
            notificationLinkView.setNotificationBodyText(getString("foodspot_directory_store_finder"));

            notificationLinkView.setButtonLinkText(getString("ok"));
            // "ok" only hides the notice; typing in the code field also hides it, through
            // onTextChange.
            notificationLinkView.setOnButtonClickListener(v -> notificationLinkView.setVisibility(View.GONE));

            if (getArguments() != null) {
                getArguments().remove("bundle_foodspot_only");
            }

            hasOnlyFoodspotOrder = false;

        } else {
            notificationLinkView.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // A list that is non-empty fills the adapter and shows the container. A null response or
        // an empty list leaves the container as it was. An error hides the container.
        // updateOrderUI also calls this, so a deep link reloads the list.
        coreModule.getFoodspots((getFoodspotsResponse) -> {
            if (getFoodspotsResponse != null) {
                List<Foodspot> foodspots = getFoodspotsResponse.getFoodspots();
                if (foodspots != null && !foodspots.isEmpty()) {
                    handleGetFoodspotsResponse(getFoodspotsResponse.getFoodspots());
                }
            }
        }, (error) -> handleGetFoodspotsError());
    }

    private void handleGetFoodspotsResponse(List<Foodspot> foodspots) {
        foodspotSelectionAdapter.submitList(foodspots);
        foodspotSelectionContainer.setVisibility(View.VISIBLE);
    }

    private void handleGetFoodspotsError() {
        foodspotSelectionContainer.setVisibility(View.GONE);
    }

    /**
     * Sent each time this screen navigates to a venue menu, including after a code is confirmed,
     * when the confirm event is also sent.
     */
    private void logFoodspotPreviousEvent() {
        analyticsCallback.logEventData(
                new EventData.Builder(OrderType.SELECT_PREVIOUSLY_USED_FOODSPOT)
                        .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.PREVIOUS_FOODSPOT.value(getApplicationContext()))
                        .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), getString(getScreenName()))
                        .build()
        );
    }

    /**
     * SUCCESS is sent as the string "true" or "false".
     */
    private void logFoodspotConfirmCodeEvent(boolean isSuccess) {
        analyticsCallback.logEventData(
                new EventData.Builder(OrderType.CONFIRM_FOODSPOT_CODE)
                        .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.NAVIGATE_TO_FOODSPOT_VENUE.value(getApplicationContext()))
                        .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), getString(getScreenName()))
                        .addCustomAttribute(Attributes.SUCCESS.value(getApplicationContext()), String.valueOf(isSuccess))
                        .build()
        );
    }

    /**
     * The link name attribute carries the full marketing URL that was opened.
     */
    private void logFoodspotMarketingPageEvent(String marketingUrl) {
        analyticsCallback.logEventData(
                new EventData.Builder(OrderType.VIEW_FOODSPOT_MARKETING_PAGE)
                        .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.NAVIGATE_TO_FOODSPOT_VENUE.value(getApplicationContext()))
                        .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), getString(getScreenName()))
                        .addCustomAttribute(Attributes.LINK_NAME.value(getApplicationContext()), marketingUrl)
                        .build()
        );
    }

    /**
     * Resolves the selected foodspot's venue and then either asks to abandon the cart or switches
     * to the foodspot and opens its menu. Both branches below repeat the same steps, one with a
     * cached venue and one with a fetched venue.
     */
    private void onFoodspotSelected(Foodspot selectedFoodspot) {

        hasOnlyFoodspotOrder = false;

        Venue currentVenue = coreModule.getCurrentVenue();

        long foodspotVenueId = selectedFoodspot.getVenueId();
        Venue foodspotVenue = coreModule.getFoodspotVenueById(foodspotVenueId);

        // getFoodspotVenueById returns a venue without a network call when it has one; null sends
        // the flow to the async fetch below.
        if (foodspotVenue != null) {
            // The current foodspot is stored before the user answers the dialog, and cancelling
            // does not restore it. Only "new_order" clears the cart and navigates.
            if (isAnotherFoodspotVenue(currentVenue, foodspotVenue)) {

                showAbandonCartDialog(currentVenue, foodspotVenue);
                coreModule.setCurrentFoodspot(selectedFoodspot);
                coreModule.setOrderingInAdvanceSelected(null);

            } else {

                enterCodeView.clear();

                Foodspot currentFoodspot = coreModule.getCurrentFoodspot();

                // Discounts and foodspot times are cleared only when switching from one known
                // foodspot to a different one. With no current foodspot (null), or when the same
                // foodspot is chosen again, they are kept.
                if (isAnotherFoodspot(currentFoodspot, selectedFoodspot)) {
                    coreModule.clearDiscountsOnCard();
                    coreModule.clearFoodspotTimes();
                }

                coreModule.setCurrentFoodspot(selectedFoodspot);
                // Clearing the ordering-in-advance choice happens on every selection, so the
                // previous foodspot's choice never carries over.
                coreModule.setOrderingInAdvanceSelected(null);

                orderCoordinator.onGoToMenuScreen(foodspotVenue, DirectoryType.FOODSPOT);
                logFoodspotPreviousEvent();
            }
        } else {
            // The spinner stays up until one of the two callbacks hides it.
            progressBar.setVisibility(View.VISIBLE);
            coreModule.getFoodspotVenueByIdAsync(foodspotVenueId, getFoodspotVenueResponse -> {
                progressBar.setVisibility(View.GONE);

                Venue venue = getFoodspotVenueResponse.getVenue();
                // A missing venue or a detached fragment (getContext() is null) stops here without
                // navigating or changing the current foodspot.
                if (venue == null || getContext() == null) {
                    return;
                }
                if (isAnotherFoodspotVenue(currentVenue, venue)) {

                    showAbandonCartDialog(currentVenue, venue);
                    coreModule.setCurrentFoodspot(selectedFoodspot);
                    coreModule.setOrderingInAdvanceSelected(null);

                } else {

                    enterCodeView.clear();

                    Foodspot currentFoodspot = coreModule.getCurrentFoodspot();

                    if (isAnotherFoodspot(currentFoodspot, selectedFoodspot)) {
                        coreModule.clearDiscountsOnCard();
                        coreModule.clearFoodspotTimes();
                    }

                    coreModule.setCurrentFoodspot(selectedFoodspot);
                    coreModule.setOrderingInAdvanceSelected(null);

                    orderCoordinator.onGoToMenuScreen(venue, DirectoryType.FOODSPOT);
                    logFoodspotPreviousEvent();
                }
            }, error -> {
                progressBar.setVisibility(View.GONE);
                // Errors are shown only while attached, since ErrorHelper needs a context.
                if (getContext() != null) {
                    ErrorHelper.handleError(getContext(), error);
                }
            });
        }
    }

    /**
     * True only when all of these hold: there is a current venue, its id differs from the selected
     * venue's, the current order type is FOODSPOT, and the cart has items. For example, current
     * venue 5, selected venue 7, type FOODSPOT and a cart with items gives true, so the dialog
     * shows. The same case with an empty cart gives false, and the app navigates directly.
     * selectedFoodspotVenue must be non-null; both callers check this first.
     */
    private boolean isAnotherFoodspotVenue(Venue currentVenue, Venue selectedFoodspotVenue) {
        return currentVenue != null && currentVenue.getId() != selectedFoodspotVenue.getId() && coreModule.getCurrentOrderType() != null
                && coreModule.getCurrentOrderType().getType() == com.dorrifen.sdk.models.OrderType.Type.FOODSPOT && !coreModule.isCartEmpty();
    }

    private boolean isAnotherFoodspot(Foodspot currentFoodspot, Foodspot selectedFoodspot) {
        // A null current foodspot gives false, so the first selection never clears discounts or
        // times.
        return currentFoodspot != null && currentFoodspot.getId() != selectedFoodspot.getId();
    }

    /**
     * The message names the venue whose cart would be lost. The cancel listener is null, so
     * cancelling only closes the dialog.
     */
    private void showAbandonCartDialog(Venue currentVenue, Venue selectedFoodspotVenue) {
        AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(
                getContext(),
                getString("abandon_cart_title"),
                getString("abandon_cart_message", new StringResourceParameter("venue_name", currentVenue.getName())),
                getString("new_order"),
                getString("cancel"),
                v -> {
                    enterCodeView.clear();
                    // The cart is cleared before navigating, so the new venue's menu opens with an
                    // empty cart.
                    coreModule.clearCart();
                    orderCoordinator.onGoToMenuScreen(selectedFoodspotVenue, DirectoryType.FOODSPOT);
                },
                null
        );
    }

    @Override
    public void onTextChange(String text) {
        // Any edit hides the store-finder notice. The confirm button is visible only while the
        // field has text, so deleting the last character hides it again.
        notificationLinkView.setVisibility(View.GONE);
        if (!text.isEmpty()) {
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            confirmButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDoneEditorAction() {
        // The keyboard's done action hides the confirm button and does not start a lookup; the
        // next text change shows the button again.
        confirmButton.setVisibility(View.GONE);
    }

    @Override
    public void updateOrderUI(String venueId, String orderType, String tableNumber) {
        initData();
    }
}

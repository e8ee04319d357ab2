/*
 * Drives the screen where a customer picks or edits one delivery address. Typed text is debounced
 * into autocomplete searches, and a chosen suggestion or a map result is turned into a
 * DeliveryAddress whose street, building, apartment and instruction fields are shown for editing.
 * The field deliveryAddress is the shared state that every path reads and replaces. initData
 * redraws the form from it and resets the isAddressChanged and updatedByCoordinates flags, so
 * callers set those flags only after calling it. Saving runs handleSaveClick, then preSaveAddress,
 * then saveAddress, which branches on login state and detail flow; the save paths end in
 * callDeliveryVenuesApi. Deleting goes through the server for logged-in customers and through a
 * file in app storage for guests.
 */
package com.dorrifen.menuwhite.fragments.orderfragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.dorrifen.menuwhite.ErrorHelper;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.activities.ActivityStackManager;
import com.dorrifen.menuwhite.activities.BaseActivity;
import com.dorrifen.menuwhite.adapters.delivery.DeliveryAddressesAdapter;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.utils.AlertDialogUtils;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.TypefaceProvider;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.CustomTypefaceSpan;
import com.dorrifen.menuwhite.views.Font;
import com.dorrifen.menuwhite.views.custom.MenuScrollView;
import com.dorrifen.menuwhite.views.custom.SelectCurrentLocationFragment;
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton;
import com.dorrifen.menuwhite.views.molecules.headingviews.DefaultHeadingView;
import com.dorrifen.menuwhite.views.molecules.headingviews.LargeHeadingView;
import com.dorrifen.menuwhite.views.molecules.input.DefaultInputView;
import com.dorrifen.menuwhite.views.molecules.link.LinkView;
import com.dorrifen.menuwhite.views.molecules.map.MapDeliveryView;
import com.dorrifen.sdk.models.Address;
import com.dorrifen.sdk.models.CustomerLocation;
import com.dorrifen.sdk.models.DeliveryAddress;
import com.dorrifen.sdk.models.DeliveryVenue;
import com.dorrifen.sdk.models.DirectoryVenue;
import com.dorrifen.sdk.models.Discount;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.deliver.AutocompleteAddressesRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.deliver.StoreCustomerDeliveryAddressRequest;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.delivery.PostAddressDetailsResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.delivery.PostAutocompleteAddressesResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.delivery.PostStoreCustomerDeliveryAddressResponse;
import com.dorrifen.sdk.modules.modulesmodels.locationmodels.MLocation;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;
import com.dorrifen.sdk.utils.LastDeliveryAddressUtil;
import com.dorrifen.sdk.utils.OnDeliveryAddressSaved;
import com.dorrifen.sdk.utils.Preferences;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as the click handler for suggestion rows, the location child fragment's permission listener
 * and the activity's deep-link callback. onAttach registers the deep-link callback, initViews
 * registers the location listener, and each adapter created here receives this fragment as its
 * click handler.
 */
public class DeliveryAddressEnterFragment extends BaseFragment implements DeliveryAddressesAdapter.OnItemClick,
        SelectCurrentLocationFragment.LocationPermissionListener, BaseActivity.DeepLinkCallback {

    /**
     * Remote Config keys. initDataForDeliveryAddress shows the province (region), postcode and
     * city fields only when the matching boolean is true and the address has a value for that
     * field.
     */
    private static final String DELIVERY_SHOW_POSTCODE = "delivery_show_postcode";
    private static final String DELIVERY_SHOW_REGION = "delivery_show_region";
    private static final String DELIVERY_SHOW_CITY = "delivery_show_city";

    private MenuScrollView scrollView;
    private DefaultInputView inputDeliveryAddress, inputStreetDetails, inputBuildingDetails, inputApartmentDetails,
            inputInstructionsDetails, inputProvinceDetails, inputCityDetails, inputPostcodeDetails;
    /**
     * Child fragment offering the device location; it is looked up through the child fragment
     * manager and may be null.
     */
    private SelectCurrentLocationFragment useCurrentLocationFragment;
    /**
     * Suggestion list adapter, created in search mode or on the first results if none exists yet.
     */
    private DeliveryAddressesAdapter adapter;
    private RecyclerView recyclerViewAddresses;
    private LinearLayout layoutAddressDetails;
    private DefaultHeadingView viewHeadingDetails;
    private MenuButton buttonSave;
    private MapDeliveryView mapInfoLayout;
    private LinkView removeAddressLinkView, useMapView;
    /**
     * The address the form is built from and the one that saving sends. It is null while the user
     * types a new query, because onDeliveryAddressChanged clears it on each edit. Suggestion, map
     * and server-store results replace it wholesale.
     */
    private DeliveryAddress deliveryAddress;
    /**
     * Id carried over from the address found in onAttach. When set, addresses rebuilt from a
     * suggestion or a map point take this id instead of the lookup's own id, so an edit keeps
     * pointing at the same record.
     */
    private String deliveryAddressId;
    /**
     * Returned by onBackPressed. saveAddress sets it false while a save runs, and it turns true
     * again only when the venue calls or the store request finish, with success or error.
     */
    private boolean pressBack = false;
    private LargeHeadingView deliverToHeadingView;
    /**
     * isAddressChanged marks user or map edits and becomes the address's custom flag in
     * preSaveAddress. updatedByCoordinates marks a map-driven change. initData resets both to
     * false, and preSaveAddress and updateAddress reset updatedByCoordinates after a save attempt.
     */
    private boolean isErrorDialogDisplayed, isAddressChanged, updatedByCoordinates = false;
    private Discount discount;
    private DeliveryFlow deliveryFlow;
    private DeliveryDetailFlow deliveryDetailFlow;

    /**
     * Caps enforced with InputFilter.LengthFilter: 50 characters for building and apartment, 255
     * for street and instructions. Because the filter stops input at the cap, the watchers show
     * the limit error when the length equals the cap exactly.
     */
    private static final int MAX_INPUT_CHARS = 50;
    private static final int MAX_INPUT_CHARS_INSTRUCTION = 255;
    /**
     * Coordinates are rounded half-up to 8 decimal places before they are stored; for example,
     * 45.1234567891 becomes 45.12345679.
     */
    private static final int MAX_DECIMAL_SCALE = 8;
    /**
     * Distance in metres, as returned by Location.distanceTo in getDistance. A move away from the
     * last stored address beyond this distance needs extra confirmation.
     */
    private static final int MAX_DISTANCE_CONFIRM_SAVING = 200;
    /**
     * Root view height minus scroll view height, refreshed on each global layout. It grows when
     * the window resizes for the soft keyboard, and it feeds the visibility checks made before a
     * focused field is scrolled into view.
     */
    private int scrollHeightDiff;

    /**
     * Registered as a field initializer so that it exists before the fragment starts, which the
     * activity result API requires. The map screen's result is handled only when it carries an
     * intent, so a result without data leaves the form untouched.
     */
    ActivityResultLauncher<Intent> handleDeliveryMapLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getData() != null) {
                    Intent intent = result.getData();
                    handleDeliveryMapActivityResult(intent);
                }
            }
    );

    /**
     * Runs on every edit of the main address input. It switches between the suggestion list and
     * the location shortcuts and debounces searches.
     */
    private final TextWatcher onDeliveryAddressChanged = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Text set while the fragment is detached or hidden is ignored.
            if (getContext() == null || !isFragmentVisible())
                return;
            // Returns early while the edit text is disabled. initDataForDeliveryAddress calls
            // setEnableInput(false) after filling this input with a chosen address, and this check
            // keeps that filled-in or rebuilt text from starting a search.
            if (!inputDeliveryAddress.getInputMenu().isEnabled()) {
                return;
            }
            // Cancels any pending search, so only the last keystroke within 250 ms triggers one;
            // typing "Mai" and then "Main" quickly sends a single query for "Main".
            handler.removeCallbacks(runnable);

            // Any edit invalidates the chosen address, so the save paths cannot reuse it until a
            // new suggestion or map point is picked.
            deliveryAddress = null;
            inputDeliveryAddress.removeError("");
            // Three trimmed characters start a delayed search. Below that, for "Ma" or a single
            // letter with spaces around it, the list, details, map preview and remove link are
            // hidden and the current-location and map options come back.
            if (s.toString().trim().length() >= 3) {
                handler.postDelayed(runnable, 250);
            } else {
                recyclerViewAddresses.setVisibility(View.GONE);
                layoutAddressDetails.setVisibility(View.GONE);
                useCurrentLocationFragment.setVisibility(View.VISIBLE);
                useMapView.setVisibility(View.VISIBLE);
                mapInfoLayout.setVisibility(View.GONE);
                removeAddressLinkView.setVisibility(View.GONE);
            }
            // Save stays hidden while the query is edited; it reappears once an address is
            // selected.
            buttonSave.setVisibility(View.GONE);
            showKeyboard(inputDeliveryAddress.getInputMenu());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * beforeTextChanged sees the text before the edit, so the limit error is cleared on edits that
     * start below 255 characters. onTextChanged sets the error when the new text reaches exactly
     * 255.
     */
    private final TextWatcher onStreetAddressChanged = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (s.length() < MAX_INPUT_CHARS_INSTRUCTION) {
                inputStreetDetails.setErrorText(null);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() == MAX_INPUT_CHARS_INSTRUCTION) {
                inputStreetDetails.setErrorText(setSpanStringInfo(true));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Uses the same limit logic at 50 characters. Each change also marks the address as changed
     * and rewrites the main address text through onAddressDetailsChanged.
     */
    private final TextWatcher onBuildingAddressChanged = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            clearInputsError(s, inputBuildingDetails);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            handleInputsError(s, inputBuildingDetails);
            onAddressDetailsChanged();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Only handles the 50-character limit error; apartment text does not mark the address as
     * changed.
     */
    private final TextWatcher onApartmentChanged = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            clearInputsError(s, inputApartmentDetails);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            handleInputsError(s, inputApartmentDetails);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Mirrors the street watcher at the 255-character limit.
     */
    private final TextWatcher onInstructionChanged = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (s.length() < MAX_INPUT_CHARS_INSTRUCTION) {
                inputInstructionsDetails.setErrorText(null);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() == MAX_INPUT_CHARS_INSTRUCTION) {
                inputInstructionsDetails.setErrorText(setSpanStringInfo(true));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Bound to the main looper so the delayed search runs on the UI thread and can touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Debounced search step posted by onDeliveryAddressChanged. It shows the suggestion list in
     * place of the details, location options and map preview, then requests suggestions.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Skips the search if the fragment was detached or hidden during the 250 ms delay.
            if (getContext() == null || !isFragmentVisible())
                return;
            layoutAddressDetails.setVisibility(View.GONE);
            recyclerViewAddresses.setVisibility(View.VISIBLE);
            useCurrentLocationFragment.setVisibility(View.GONE);
            useMapView.setVisibility(View.GONE);
            mapInfoLayout.setVisibility(View.GONE);
            fetchAddressResults();
        }
    };

    /**
     * Reads the flow, discount and address id from the arguments before any views exist. In the
     * edit flow it resolves the address to edit: from local storage for guests, or by id for
     * logged-in customers.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        ((BaseActivity) context).setDeepLinkCallback(this);

        deliveryFlow = DeliveryFlow.getDeliveryFlow(getArguments());
        // A DeliveryFlow carries its own detail flow; without one, the detail flow is read
        // directly from the arguments.
        deliveryDetailFlow = deliveryFlow != null ? deliveryFlow.getDeliveryDetailFlow() : DeliveryDetailFlow.getDeliveryDetailFlow(getArguments());
        discount = getArguments() != null && getArguments().containsKey("bundle_discount_object")
                ? getArguments().getParcelable("bundle_discount_object") : null;
        // This local shadows the field and serves only as the lookup key; the field is set below
        // from the address that was found.
        String deliveryAddressId = getArguments() != null ? getArguments().getString("bundle_delivery_address_id") : null;

        DeliveryAddress addressFound = null;
        // Outside the edit flow no address is preloaded, so the screen opens in search mode.
        if (deliveryDetailFlow != null && deliveryDetailFlow == DeliveryDetailFlow.EDIT_ADDRESS) {
            addressFound = !coreModule.isLoggedIn()
                    ? LastDeliveryAddressUtil.getLastAddress(coreModule, context)
                    : coreModule.getCustomerDeliveryAddressById(deliveryAddressId);
        }
        deliveryAddress = addressFound;
        // Keeps the edited record's id so later suggestion or map replacements keep it; for new
        // addresses it is null.
        this.deliveryAddressId = deliveryAddress != null ? deliveryAddress.getId() : null;
    }

    @Override
    public int getScreenName() {
        return R.string.analytics_delivery_address_configuration;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Colors the status bar and action bar with the default background and hides the toolbar
        // divider before inflating. initViews binds and configures every view and returns the
        // root.
        orderCoordinator.setStatusbarColor(ResourceManager.getBackgroundDefault(getContext()));
        orderCoordinator.setActionbarColor(ResourceManager.getBackgroundDefault(getContext()));
        orderCoordinator.setToolbarDividerVisibility(View.INVISIBLE);
        return initViews(inflater.inflate(R.layout.fragment_delivery_address_enter, container, false));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The heading animation needs the created scroll view. initData fills the form from
        // deliveryAddress only after initViews has bound all the views.
        scrollView.animateHeadingViewToActionBar((BaseActivity) getActivity(), orderCoordinator);
        initData();
    }

    @Override
    public boolean onBackPressed() {
        // saveAddress sets pressBack false, and the save callbacks set it back to true when they
        // finish.
        return pressBack;
    }

    private void findViewsIds(View parent) {
        // Every later method uses these fields. The location picker is a child fragment and can be
        // null, which the checks in initViews and onResume allow for.
        scrollView = parent.findViewById(R.id.scroll_view);
        inputDeliveryAddress = parent.findViewById(R.id.view_delivery_address_input);
        recyclerViewAddresses = parent.findViewById(R.id.recycler_view_addresses);
        useCurrentLocationFragment = (SelectCurrentLocationFragment) getChildFragmentManager().findFragmentById(R.id.fragment_select_current_location);
        layoutAddressDetails = parent.findViewById(R.id.layout_address_details);
        viewHeadingDetails = parent.findViewById(R.id.view_heading_details);
        inputProvinceDetails = parent.findViewById(R.id.view_province);
        inputCityDetails = parent.findViewById(R.id.view_city);
        inputStreetDetails = parent.findViewById(R.id.view_street);
        inputBuildingDetails = parent.findViewById(R.id.view_building_number);
        inputApartmentDetails = parent.findViewById(R.id.view_apartment_details);
        inputPostcodeDetails = parent.findViewById(R.id.view_postcode);
        inputInstructionsDetails = parent.findViewById(R.id.view_instructions_details);
        mapInfoLayout = parent.findViewById(R.id.map_info_layout);
        removeAddressLinkView = parent.findViewById(R.id.link_view_delete_address);
        buttonSave = parent.findViewById(R.id.button_save);
        deliverToHeadingView = parent.findViewById(R.id.deliverToHeadingView);
        useMapView = parent.findViewById(R.id.use_map_view);

        parent.findViewById(R.id.delivery_enter_address_layout)
                .setBackgroundColor(ResourceManager.getBackgroundPoop(getContext()));
    }

    private View initViews(View parent) {
        // findViewsIds must run first because every later call here uses the bound fields. After
        // it come labels, accessibility descriptions, length filters, watchers and click handlers,
        // and finally the layout listener that onDestroyView removes.
        findViewsIds(parent);

        if (useCurrentLocationFragment != null) {
            useCurrentLocationFragment.setListener(this);
        }

        removeAddressLinkView.setContentDescription(AccessibilityHandler.get().getCallback().getDeliveryDeleteAddressButton());
        prepareLinkView(removeAddressLinkView);

        buttonSave.setButtonContentDescription(AccessibilityHandler.get().getCallback().getDeliverySaveButton());
        buttonSave.setTitle(getString("save"));
        deliverToHeadingView.setTitle(getString("deliver_to"));
        deliverToHeadingView.setTitleContentDescription(AccessibilityHandler.get()
                .getCallback().getDeliveryDeliverToHeadingLabel());
        inputDeliveryAddress.setHintText(getString("delivery_address"));
        inputDeliveryAddress.setInputContentDescription(AccessibilityHandler.get().getCallback().getDeliveryAddressInput());
        inputDeliveryAddress.setInputInfoContentDescription(AccessibilityHandler.get()
                .getCallback().getDeliveryAddressTopLabel());
        inputDeliveryAddress.setContentDescriptionForEditTextIcon(AccessibilityHandler.get().getCallback()
                .getDeliveryAddressClearButton());
        inputDeliveryAddress.addOnTextChangeListener(onDeliveryAddressChanged);
        // The clear icon re-enables the input before clearing it, so the clear passes the enabled
        // check in onDeliveryAddressChanged. The empty text then drops the chosen address and
        // brings back the location and map options.
        inputDeliveryAddress.setOnIconClickListnener(v -> {
            if (inputDeliveryAddress.getInputMenu() != null && inputDeliveryAddress.getInputMenu().getText() != null) {
                inputDeliveryAddress.setEnableInput(true);
                inputDeliveryAddress.getInputMenu().getText().clear();
            }
        });

        // we limit how many characters they can write for input
        inputStreetDetails.getInputMenu().setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(MAX_INPUT_CHARS_INSTRUCTION)
        });

        // we limit how many characters they can write for input
        inputBuildingDetails.getInputMenu().setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(MAX_INPUT_CHARS)
        });

        // Instructions are capped at 255 characters and apartment at 50; the watchers' limit
        // errors rely on these exact caps.
        inputInstructionsDetails.getInputMenu().setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(MAX_INPUT_CHARS_INSTRUCTION)
        });

        inputApartmentDetails.getInputMenu().setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(MAX_INPUT_CHARS)
        });

        // The watchers are added after the filters, so each watcher sees at most the capped
        // length.
        inputStreetDetails.addOnTextChangeListener(onStreetAddressChanged);
        inputBuildingDetails.addOnTextChangeListener(onBuildingAddressChanged);
        inputInstructionsDetails.addOnTextChangeListener(onInstructionChanged);
        inputApartmentDetails.addOnTextChangeListener(onApartmentChanged);
        useMapView.setContentDescription(AccessibilityHandler.get().getCallback().getSelectLocationManualLocationCell());
        useMapView.setTitle(getString("delivery_choose_on_map"));
        useMapView.setTitleContentDescription(AccessibilityHandler.get().getCallback()
                .getSelectLocationManualLocationTitleLabel());
        // Opens the map picker with no starting point; its result comes back through
        // handleDeliveryMapLauncher.
        useMapView.setOnClickListener(v -> {
            Utils.hideKeyboardFrom(getApplicationContext(), inputDeliveryAddress.getInputMenu());
            orderCoordinator.onGoToDeliveryMap(handleDeliveryMapLauncher);
        });

        viewHeadingDetails.setTitle(getString("add_details"));
        viewHeadingDetails.setTitleContentDescription(AccessibilityHandler.get().getCallback()
                .getDeliveryAddDetailsHeadingLabel());
        viewHeadingDetails.setDividerStyle(2);
        inputProvinceDetails.setHintText(getString("province_placeholder"));
        inputProvinceDetails.setInputContentDescription(AccessibilityHandler.get().getCallback().getDeliveryProvinceInput());
        inputProvinceDetails.setInputInfoContentDescription(AccessibilityHandler.get().getCallback()
                .getDeliveryProvinceTopLabel());
        inputProvinceDetails.setContentDescriptionForEditTextIcon(AccessibilityHandler.get().getCallback()
                .getDeliveryProvinceClearButton());
        inputPostcodeDetails.setHintText(getString("postal_code_placeholder"));
        inputCityDetails.setHintText(getString("city_placeholder"));
        inputCityDetails.setInputContentDescription(AccessibilityHandler.get().getCallback().getDeliveryCityInput());
        inputCityDetails.setInputInfoContentDescription(AccessibilityHandler.get().getCallback().getDeliveryCityTopLabel());
        inputCityDetails.setContentDescriptionForEditTextIcon(AccessibilityHandler.get().getCallback()
                .getDeliveryCityClearButton());
        // The street hint is built from a template with the localized "required" word inserted.
        inputStreetDetails.setHintText(getString("street", new StringResourceParameter("required", getString("required"))));
        inputStreetDetails.setInputContentDescription(AccessibilityHandler.get().getCallback().getDeliveryStreetInput());
        inputStreetDetails.setInputInfoContentDescription(AccessibilityHandler.get().getCallback().getDeliveryStreetTopLabel());
        inputStreetDetails.setErrorTextContentDescription(AccessibilityHandler.get().getCallback()
                .getDeliveryStreetBottomLabel());
        inputStreetDetails.setContentDescriptionForEditTextIcon(AccessibilityHandler.get().getCallback()
                .getDeliveryStreetClearButton());
        inputBuildingDetails.setHintText(getString("building_number_placeholder"));
        inputBuildingDetails.setInputContentDescription(AccessibilityHandler.get().getCallback()
                .getDeliveryBuildingInput());
        inputBuildingDetails.setInputInfoContentDescription(AccessibilityHandler.get().getCallback()
                .getDeliveryBuildingTopLabel());
        inputBuildingDetails.setContentDescriptionForEditTextIcon(AccessibilityHandler.get().getCallback()
                .getDeliveryBuildingClearButton());
        inputApartmentDetails.setHintText(getString("apartment_floor_input_placeholder",
                new StringResourceParameter("apartment", getString("apartment")), new StringResourceParameter("floor", getString("floor"))));
        inputApartmentDetails.setInputContentDescription(AccessibilityHandler.get().getCallback()
                .getDeliveryApartmentFloorInput());
        inputApartmentDetails.setInputInfoContentDescription(AccessibilityHandler.get().getCallback()
                .getDeliveryApartmentTopLabel());
        inputApartmentDetails.setContentDescriptionForEditTextIcon(AccessibilityHandler.get().getCallback()
                .getDeliveryApartmentClearButton());
        inputInstructionsDetails.setHintText(getString("instructions_input_placeholder"));
        inputInstructionsDetails.setInputContentDescription(AccessibilityHandler.get().getCallback()
                .getDeliveryInstructionsInput());
        inputInstructionsDetails.setInputInfoContentDescription(AccessibilityHandler.get().getCallback()
                .getDeliveryInstructionsTopLabel());
        inputInstructionsDetails.setContentDescriptionForEditTextIcon(AccessibilityHandler.get().getCallback()
                .getDeliveryInstructionsClearButton());
        // Save goes through handleSaveClick, which may geocode the typed address before saving.
        buttonSave.setOnClickListener(v -> handleSaveClick());

        recyclerViewAddresses.setLayoutManager(new LinearLayoutManager(getContext()));
        // Nested scrolling is off so the list scrolls together with the outer scroll view.
        recyclerViewAddresses.setNestedScrollingEnabled(false);

        setBackground();
        // Only these four editable detail fields scroll into view on focus; province, city and
        // postcode are set disabled in initDataForDeliveryAddress.
        handleFocusState(inputStreetDetails, inputBuildingDetails, inputApartmentDetails, inputInstructionsDetails);
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(scrollGlobalLayoutListener);
        return parent;
    }

    private void setBackground() {
        deliverToHeadingView.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        inputDeliveryAddress.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        useMapView.setBackground(ResourceManager.getBackgroundPoopDrawable(getContext()));
        layoutAddressDetails.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
    }

    private void prepareLinkView(LinkView linkView) {
        // Sets the margin, title, background and removal dialog. The link is visible only in the
        // edit flow, because only an existing address can be removed.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, getApplicationContext().getResources().getDimensionPixelSize(R.dimen.margin_8), 0, 0);
        linkView.setLayoutParams(params);
        linkView.setVisibility(deliveryDetailFlow != null && deliveryDetailFlow == DeliveryDetailFlow.EDIT_ADDRESS ? View.VISIBLE : View.GONE);
        linkView.setTitle(getString("remove_address"));
        linkView.setBackground(ResourceManager.getBackgroundDefaultToColorPressed(getContext()));
        linkView.setOnClickListener(v -> showDialog());
    }

    private void initData() {
        // Redraws the form from deliveryAddress and resets both change flags. Callers such as
        // updateCurrentDeliveryAddress and updateAddressByCoordinates therefore set the flags
        // after calling this, not before.
        isAddressChanged = false;
        updatedByCoordinates = false;
        if (deliveryAddress != null) {
            initDataForDeliveryAddress();
        } else {
            initDataWithoutDeliveryAddress();
        }
    }

    /**
     * 1. We use one single input for fetching addresses
     * 2. Street is for street name
     * 3. Building is for house number
     * 4. Internal/apartment is a single field for floor and apartment
     */
    private void initDataForDeliveryAddress() {
        // Switches to details mode: the details block shows and the location shortcuts hide.
        layoutAddressDetails.setVisibility(View.VISIBLE);
        useCurrentLocationFragment.setVisibility(View.GONE);
        useMapView.setVisibility(View.GONE);
        // The main input's text is replaced here. The address watcher is attached again right
        // after and the input is then disabled, so the filled-in text does not count as a new
        // query.
        inputDeliveryAddress.addOnTextChangeListener(null);
        // A null formatted address shows as an empty input.
        String formattedAddress = deliveryAddress.getFormattedAddress() != null ?
                deliveryAddress.getFormattedAddress() : "";

        inputDeliveryAddress.setInputText(formattedAddress);
        inputDeliveryAddress.addOnTextChangeListener(onDeliveryAddressChanged);
        inputDeliveryAddress.setEnableInput(false);
        inputProvinceDetails.setInputText(deliveryAddress.getDistrict());
        inputProvinceDetails.setDisabled();
        // Province shows only when the address has a district and the region flag is on; postcode
        // and city follow the same rule with their own flags. All three are disabled, so they show
        // the lookup result without being editable.
        inputProvinceDetails.setVisibility(!TextUtils.isEmpty(deliveryAddress.getDistrict())
                && FirebaseRemoteConfig.getInstance().getBoolean(DELIVERY_SHOW_REGION) ? View.VISIBLE : View.GONE);

        inputPostcodeDetails.setInputText(deliveryAddress.getPostcode());
        inputPostcodeDetails.setDisabled();
        inputPostcodeDetails.setVisibility(!TextUtils.isEmpty(deliveryAddress.getPostcode())
                && FirebaseRemoteConfig.getInstance().getBoolean(DELIVERY_SHOW_POSTCODE) ? View.VISIBLE : View.GONE);
        inputCityDetails.setInputText(deliveryAddress.getPlace());
        inputCityDetails.setDisabled();
        inputCityDetails.setVisibility(!TextUtils.isEmpty(deliveryAddress.getPlace())
                && FirebaseRemoteConfig.getInstance().getBoolean(DELIVERY_SHOW_CITY) ? View.VISIBLE : View.GONE);

        String streetName = deliveryAddress.getStreetName();
        inputStreetDetails.setVisibility(View.VISIBLE);
        // The watcher is removed while the street is filled in so the programmatic text cannot
        // raise the limit error; it is re-added for user edits.
        inputStreetDetails.removeTextChangeListener();
        inputStreetDetails.setInputText(streetName);
        inputStreetDetails.addOnTextChangeListener(onStreetAddressChanged);

        inputBuildingDetails.setVisibility(View.VISIBLE);
        // Removing the building watcher matters most. Without it, setting the number would call
        // onAddressDetailsChanged, which sets isAddressChanged and rewrites the main input.
        inputBuildingDetails.removeTextChangeListener();
        String streetNumber = deliveryAddress.getStreetNumber();
        inputBuildingDetails.setInputText(streetNumber);
        inputBuildingDetails.addOnTextChangeListener(onBuildingAddressChanged);
        // we dont want to replace the data entered
        String apartmentInputText = !inputApartmentDetails.getInputText().isEmpty() ?
                inputApartmentDetails.getInputText() : deliveryAddress.getApartmentNumber();
        // Typed apartment text wins over the stored value. The suggestion and map paths clear
        // these inputs first so that a new address starts from its own values.
        inputApartmentDetails.setInputText(apartmentInputText);
        // we dont want to replace the data entered
        String currentInstruction = !inputInstructionsDetails.getInputText().isEmpty() ?
                inputInstructionsDetails.getInputText() : deliveryAddress.getNotes();
        inputInstructionsDetails.setInputText(currentInstruction);
        // Save is shown here because a chosen address is ready to save.
        buttonSave.setVisibility(View.VISIBLE);
        // Waits for the first pre-draw so the button has a measured height. It then pads the
        // bottom of the scroll view by that height once, since the listener removes itself, and
        // turns off clip-to-padding so the last fields can scroll clear of the button.
        buttonSave.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                buttonSave.getViewTreeObserver().removeOnPreDrawListener(this);
                scrollView.setPadding(0, 0, 0, buttonSave.getHeight());
                scrollView.setClipToPadding(false);
                return true;
            }
        });
        // The map preview shows the address. Tapping it opens the map picker at the passed
        // coordinates, and the result returns through handleDeliveryMapLauncher.
        mapInfoLayout.setVisibility(View.VISIBLE);
        mapInfoLayout.setDeliveryAddress(deliveryAddress);
        mapInfoLayout.setContentDescription(AccessibilityHandler.get().getCallback().getDeliveryMapCell());
        mapInfoLayout.setListener((latitude, longitude) -> {
            Utils.hideKeyboardFrom(getApplicationContext(), inputDeliveryAddress.getInputMenu());
            orderCoordinator.onGoToDeliveryMap(handleDeliveryMapLauncher,
                    latitude,
                    longitude,
                    true);
        });
    }

    private void initDataWithoutDeliveryAddress() {
        // Switches to search mode: only the address input, the current-location option and the map
        // link show. A fresh adapter replaces any earlier list, the window resizes for the
        // keyboard so the layout listener sees the height change, and the input is enabled and
        // focused.
        layoutAddressDetails.setVisibility(View.GONE);
        recyclerViewAddresses.setVisibility(View.GONE);
        useCurrentLocationFragment.setVisibility(View.VISIBLE);
        useMapView.setVisibility(View.VISIBLE);
        buttonSave.setVisibility(View.GONE);
        adapter = new DeliveryAddressesAdapter(getContext(), this);
        recyclerViewAddresses.setAdapter(adapter);
        if (getActivity() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        showKeyboard(inputDeliveryAddress.getInputMenu());
        mapInfoLayout.setVisibility(View.GONE);
        // Clears the preview's address so that no stale address is kept while nothing is selected.
        mapInfoLayout.setDeliveryAddress(null);
        useMapView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getDeliveryChooseManuallyOnMap());
        inputDeliveryAddress.setEnableInput(true);
    }

    @Override
    public void onItemClicked(@NonNull Address address) {
        // Resolves a tapped suggestion into full details behind a progress overlay. A result
        // without a street number is sent to the map so the user can pin the exact spot; otherwise
        // it becomes the form's address. On error the overlay is only hidden.
        orderCoordinator.showProgressOverlay(true);
        Utils.hideKeyboardFrom(getApplicationContext(), inputDeliveryAddress.getInputMenu());
        coreModule.postAutocompleteAddressDetails(address.getId(), postAddressDetailsResponse -> {
            orderCoordinator.showProgressOverlay(false);
            if (TextUtils.isEmpty(postAddressDetailsResponse.getAddress().getStreetNumber())) {
                handleItemClickEmptyAddress(postAddressDetailsResponse);
                return;
            }
            handleItemClickSuccess(postAddressDetailsResponse);
        }, error -> orderCoordinator.showProgressOverlay(false));
    }

    private void handleItemClickEmptyAddress(PostAddressDetailsResponse postAddressDetailsResponse) {
        // Opens the map at the suggestion's coordinates, passing false as the last argument,
        // whereas the map preview passes true. The main input's watcher is detached around the
        // call and attached again after it.
        inputDeliveryAddress.removeTextChangeListener();
        orderCoordinator.onGoToDeliveryMap(handleDeliveryMapLauncher,
                postAddressDetailsResponse.getAddress().getLatitude(),
                postAddressDetailsResponse.getAddress().getLongitude(),
                false);
        inputDeliveryAddress.addOnTextChangeListener(onDeliveryAddressChanged);
    }

    private void handleItemClickSuccess(PostAddressDetailsResponse postAddressDetailsResponse) {
        // Clears the apartment and instruction inputs first. The new address then gets empty
        // values from convertAddressToDeliveryAddress, and initDataForDeliveryAddress does not
        // keep text typed for the previous address.
        inputInstructionsDetails.setInputText("");
        inputApartmentDetails.setInputText("");
        // Coordinates are rounded to 8 decimals in place on the response's address before it is
        // copied.
        overrideCoordinates(postAddressDetailsResponse.getAddress(),
                postAddressDetailsResponse.getAddress().getLatitude(),
                postAddressDetailsResponse.getAddress().getLongitude());
        deliveryAddress = convertAddressToDeliveryAddress(postAddressDetailsResponse.getAddress(),
                inputApartmentDetails.getInputText(), inputInstructionsDetails.getInputText());
        // In the edit flow the existing id is kept; otherwise the suggestion's own id is used.
        deliveryAddress.setId(deliveryAddressId == null ? postAddressDetailsResponse.getAddress().getId() : deliveryAddressId);
        recyclerViewAddresses.setVisibility(View.GONE);
        buttonSave.setVisibility(View.VISIBLE);
        buttonSave.requestFocus();
        // initData redraws the form from the new address and resets the change flags, so a plain
        // suggestion pick does not count as a custom edit.
        initData();
    }

    private boolean isAddressValid() {
        // Final check before saveAddress: the address must exist, have a non-empty formatted
        // address and street number, and have a street name that is not blank after trimming.
        return deliveryAddress != null
                && !TextUtils.isEmpty(deliveryAddress.getFormattedAddress())
                && !TextUtils.isEmpty(deliveryAddress.getStreetNumber())
                && !TextUtils.isEmpty(deliveryAddress.getStreetName().trim());
    }

    /**
     * Utility method that looks upon UI fields for validating a delivery address if is correct at inputs
     * level
     *
     * @return true if view correct, false otherwise
     */
    private boolean isInputAddressValid() {
        // Needs text in both the main input and the building field; the street and apartment
        // fields are not checked here.
        return !TextUtils.isEmpty(inputDeliveryAddress.getInputText()) && !TextUtils.isEmpty(inputBuildingDetails.getInputText());
    }

    private void saveAddress(DeliveryAddress currentAddress, DeliveryAddress lastAddress) {
        // Detaches the main input's watcher and sets pressBack false for the whole save;
        // callDeliveryVenuesApi and addNewAddressError restore both when they finish. Logged-in
        // customers save to their account, and guests save only locally.
        boolean isLoggedIn = coreModule.isLoggedIn();
        inputDeliveryAddress.removeTextChangeListener();
        pressBack = false;
        if (isLoggedIn) {
            saveAddressForLoggedInUser(currentAddress, lastAddress);
        } else {
            saveAddressForNonLoggedUser();
        }
    }

    private void saveAddressForLoggedInUser(DeliveryAddress currentAddress, DeliveryAddress lastAddress) {
        // With a detail flow, adding stores the address on the server, and editing compares the
        // current coordinates with the last stored address.
        if (deliveryDetailFlow != null) {
            switch (deliveryDetailFlow) {
                case ADD_NEW_ADDRESS:
                    addNewAddress();
                    break;

                case EDIT_ADDRESS:
                    // Both conditions ask for confirmation when the address moved more than 200
                    // metres from the last one; the first covers a move that came from the map. A
                    // pin moved 350 m away shows the dialog, while a 150 m move updates directly.
                    if (lastAddress != null
                            && updatedByCoordinates
                            && getDistance(
                            currentAddress.getLatitude(), currentAddress.getLongitude(),
                            lastAddress.getLatitude(), lastAddress.getLongitude())
                            > MAX_DISTANCE_CONFIRM_SAVING) {
                        showConfirmSaveDialog(true, false);
                    } else if (lastAddress != null
                            && getDistance(
                            currentAddress.getLatitude(), currentAddress.getLongitude(),
                            lastAddress.getLatitude(), lastAddress.getLongitude())
                            > MAX_DISTANCE_CONFIRM_SAVING) {
                        showConfirmSaveDialog(true, false);
                    } else {
                        updateAddress();
                    }
                    break;
            }
        } else {
            // Without a detail flow, a missing current address means adding one, an unchanged
            // current address only needs a venue refresh, and a different one is updated.
            if (coreModule.getCustomerDeliveryAddress() == null) {
                addNewAddress();
            } else if (coreModule.getCustomerDeliveryAddress().equals(deliveryAddress)) {
                setProcessingBackground(buttonSave, true, getString("just_a_moment"), scrollView);
                callDeliveryVenuesApi();
            } else {
                updateAddress();
            }
        }
    }

    private void saveAddressForNonLoggedUser() {
        // Guests have no server record. The inputs are merged in, the address is written to
        // internal storage unless this is an edit, it becomes the current address, and venues are
        // fetched.
        setProcessingBackground(buttonSave, true, getString("just_a_moment"), scrollView);
        saveAddressInputs();
        if (deliveryDetailFlow != DeliveryDetailFlow.EDIT_ADDRESS) {
            LastDeliveryAddressUtil.saveAddressToInternalStorage(getApplicationContext(), deliveryAddress);
        }
        coreModule.setCustomerDeliveryAddress(deliveryAddress);
        callDeliveryVenuesApi();
    }

    private void updateAddress() {
        // Fills empty fields from the inputs and fetches venues for the address; no store request
        // is made here.
        setProcessingBackground(buttonSave, true, getString("just_a_moment"), scrollView);
        saveAddressInputs();
        callDeliveryVenuesApi();

        // Reset value
        updatedByCoordinates = false;
    }

    private void saveAddressInputs() {
        // Only fills fields the address lacks, so values already set by preSaveAddress or by the
        // server stay. The formatted address is rebuilt from the street and building inputs when
        // it differs from the main input's text; a null one is left as is.
        if (TextUtils.isEmpty(deliveryAddress.getApartmentNumber()))
            deliveryAddress.setApartmentNumber(inputApartmentDetails.getInputText());
        if (TextUtils.isEmpty(deliveryAddress.getNotes()))
            deliveryAddress.setNotes(inputInstructionsDetails.getInputText());
        if (TextUtils.isEmpty(deliveryAddress.getStreetNumber()))
            deliveryAddress.setStreetNumber(inputBuildingDetails.getInputText());
        if (deliveryAddress.getFormattedAddress() != null)
            if (!deliveryAddress.getFormattedAddress().equals(inputDeliveryAddress.getInputText()))
                deliveryAddress.setFormattedAddress(prepareFormattedAddressToSave());
    }

    private void addNewAddress() {
        // Fills a missing street name, formatted address and number from the inputs, then stores
        // the address under the user id while the save button shows its processing state.
        setProcessingBackground(buttonSave, true, getString("just_a_moment"), scrollView);

        if (TextUtils.isEmpty(deliveryAddress.getStreetName()))
            deliveryAddress.setStreetName(inputStreetDetails.getInputText());

        // The formatted address is trimmed before the check, so a blank one also takes the main
        // input's text.
        if (TextUtils.isEmpty(deliveryAddress.getFormattedAddress().trim()))
            deliveryAddress.setFormattedAddress(inputDeliveryAddress.getInputText());

        if (TextUtils.isEmpty(deliveryAddress.getStreetNumber()))
            deliveryAddress.setStreetNumber(inputBuildingDetails.getInputText());

        coreModule.postStoreCustomerDeliveryAddress(
                Preferences.getUserId(getApplicationContext()),
                StoreCustomerDeliveryAddressRequest.getAddressRequestBody(deliveryAddress),
                this::addNewAddressSuccess, this::addNewAddressError);
    }

    private void addNewAddressSuccess(PostStoreCustomerDeliveryAddressResponse postStoreCustomerDeliveryAddressResponse) {
        // The server's copy replaces the local one and is used from here on. Its empty fields are
        // filled from the inputs, it is saved locally as the last address, and venues are fetched.
        deliveryAddress = postStoreCustomerDeliveryAddressResponse.getDeliveryAddress();
        saveAddressInputs();
        LastDeliveryAddressUtil.saveAddressToInternalStorage(getApplicationContext(), deliveryAddress);
        callDeliveryVenuesApi();
    }

    private void addNewAddressError(VolleyError error) {
        // Restores the save button, shows the error and undoes what saveAddress changed, so the
        // user can edit the address and retry.
        setProcessingBackground(buttonSave, false, getString("save"), scrollView);
        ErrorHelper.handleError(getContext(), error);
        inputDeliveryAddress.addOnTextChangeListener(onDeliveryAddressChanged);
        pressBack = true;
    }

    private void showDialog() {
        // Asks before removing; only the confirm button triggers deleteAddress.
        AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(getContext(), getString("remove_address_dialog_title"),
                null, getString("remove"), getString("cancel"),
                v -> deleteAddress()
        );
    }

    private void showConfirmSaveDialog(boolean isEditAddress, boolean isNewAddress) {
        // Confirming with isEditAddress true and isNewAddress false runs updateAddress; any other
        // combination runs preSaveAddress. This file passes (true, false) from the edit flow and
        // (false, false) when the typed address finds no match. The show listener makes the cancel
        // button bold.
        AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(getContext(),
                getString("address_confirmation_title"),
                getString("address_confirmation_body"),
                getString("confirm"), getString("cancel"),
                null, v -> {
                    if (isEditAddress) {
                        if (isNewAddress) {
                            preSaveAddress();
                        } else {
                            updateAddress();
                        }
                    } else {
                        preSaveAddress();
                    }
                }, null, dialogInterface -> {
                    Button cancelButton = ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_NEGATIVE);
                    cancelButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                });
    }

    private void deleteAddress() {
        // deliveryFlow may be absent when only a detail flow was passed in the arguments.
        if (deliveryFlow != null) {
            deliveryFlow.clearDeliveryDetailFlow();
        }
        // Logged-in deletion goes to the server with the address's id and body; guest deletion
        // removes the stored file.
        if (coreModule.isLoggedIn()) {
            orderCoordinator.showProgressOverlay(true);
            coreModule.deleteCustomerDeliveryAddress(Preferences.getUserId(getApplicationContext()),
                    deliveryAddress.getId(), StoreCustomerDeliveryAddressRequest.getAddressRequestBody(deliveryAddress),
                    this::deleteAddressLoggedInUserSuccess, this::deleteAddressLoggedInUserError);
        } else {
            deleteAddressNonLoggedInUser();
        }
    }

    private void deleteAddressLoggedInUserSuccess(PostStoreCustomerDeliveryAddressResponse postStoreCustomerDeliveryAddressResponse) {
        // After the server delete, the remaining addresses are fetched again so a new current one
        // can be picked. An empty list finishes every activity; otherwise the coordinator is told
        // whether extra steps are needed.
        if (postStoreCustomerDeliveryAddressResponse != null) {
            coreModule.getCustomerDeliveryAddressesAsync(Preferences.getUserId(getApplicationContext()),
                    deliveryAddressesResponse -> {
                        orderCoordinator.showProgressOverlay(false);
                        if (deliveryAddressesResponse != null) {
                            List<DeliveryAddress> deliveryAddresses = deliveryAddressesResponse.getDeliveryAddresses();
                            boolean extraStepsForOrder = handleDeletedAddress(deliveryAddresses, deliveryAddress);
                            if (CollectionUtils.isEmpty(deliveryAddresses)) {
                                ActivityStackManager.get().finishAllActivities();
                            } else {
                                orderCoordinator.onDeliveryAddressDeleted(extraStepsForOrder);
                            }
                        }
                    }, this::deleteAddressLoggedInUserError);
        }
    }

    private void deleteAddressLoggedInUserError(VolleyError error) {
        orderCoordinator.showProgressOverlay(false);
        ErrorHelper.handleError(getContext(), error);
    }

    private void deleteAddressNonLoggedInUser() {
        // The guest's address exists only in the stored file. When deleting it succeeds, the
        // current address is cleared and every activity finished; if the file was missing, nothing
        // else changes.
        boolean isDeleted = deleteAddressFromInternalStorage();
        if (isDeleted) {
            coreModule.setCustomerDeliveryAddress(null);
            ActivityStackManager.get().finishAllActivities();
        }
    }

    /**
     * Utility method for calculating where we should continue after a delivery address is deleted
     *
     * @param currentAddressLeft current list of addresses left in account
     * @param deletedAddress     deleted address from detail view
     * @return bool value for where we should continue
     */
    private boolean handleDeletedAddress(List<DeliveryAddress> currentAddressLeft, DeliveryAddress deletedAddress) {
        // Reads the current and stored addresses before anything changes, because the checks below
        // compare against them.
        DeliveryAddress currentAddress = coreModule.getCustomerDeliveryAddress();
        DeliveryAddress lastAddress = LastDeliveryAddressUtil.getLastAddressFromInternalStorage(getApplicationContext());
        boolean extraStepsBeforeContinue = false;
        // Deleting the current address moves to the first remaining one. With none left it clears
        // both the address and the order type. Either way true is returned.
        if (deletedAddress.equals(currentAddress)) {
            if (!CollectionUtils.isEmpty(currentAddressLeft)) {
                coreModule.setCustomerDeliveryAddress(currentAddressLeft.get(0));
            } else {
                coreModule.setCustomerDeliveryAddress(null);
                coreModule.setCurrentOrderType(null);
            }
            extraStepsBeforeContinue = true;
        }

        // Drops the remembered no-venues address if it was the deleted one.
        if (deletedAddress.equals(coreModule.getNoVenuesDeliveryAddress())) {
            coreModule.setNoVenuesDeliveryAddress(null);
        }

        // Keeps local storage from holding an address that no longer exists.
        if (lastAddress != null && lastAddress.equals(deletedAddress)) {
            deleteAddressFromInternalStorage();
        }
        return extraStepsBeforeContinue;
    }

    private void callDeliveryVenuesApi() {

        // Only creates an OnDeliveryAddressSaved with the discount and address; the venue lookups
        // and the callbacks below are run by that class. Both callbacks restore the save button,
        // re-attach the main input's watcher and set pressBack true.
        new OnDeliveryAddressSaved(discount, deliveryAddress) {

            @Override
            public void onApiCallsSuccess(List<DeliveryVenue> deliveryVenues, List<DirectoryVenue> directoryVenues) {
                if (getActivity() != null) {
                    // View work is posted to the UI thread, and it is skipped when the fragment no
                    // longer has an activity.
                    getActivity().runOnUiThread(() -> {
                        setProcessingBackground(buttonSave, false, getString("save"), scrollView);
                        // Qualified with the outer class so the fragment's own discount and
                        // address fields are passed.
                        orderCoordinator.onAddressSavedFromDetail(DeliveryAddressEnterFragment.this.discount, deliveryVenues,
                                directoryVenues, deliveryFlow, DeliveryAddressEnterFragment.this.deliveryAddress);
                        inputDeliveryAddress.addOnTextChangeListener(onDeliveryAddressChanged);
                        pressBack = true;
                    });
                }
            }

            @Override
            public void onApiCallsError(VolleyError error) {
                setProcessingBackground(buttonSave, false, getString("save"), scrollView);
                ErrorHelper.handleError(getContext(), error);
                inputDeliveryAddress.addOnTextChangeListener(onDeliveryAddressChanged);
                pressBack = true;
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        if (useCurrentLocationFragment != null) {
            // Lets the location child update its permission progress whenever the screen resumes.
            useCurrentLocationFragment.handleLocationPermissionProgress();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the layout listener added in initViews so it does not fire against a destroyed
        // view.
        if (scrollView != null) {
            scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(scrollGlobalLayoutListener);
        }
    }

    private void clearInputsError(CharSequence s, DefaultInputView inputView) {
        // Called from beforeTextChanged with the text as it was before the edit; the error is
        // cleared when that text was under 50 characters.
        if (s.length() < MAX_INPUT_CHARS) {
            inputView.setErrorText(null);
        }
    }

    private void handleInputsError(CharSequence s, DefaultInputView inputView) {
        // Called from onTextChanged; shows the short-limit error when the text reaches exactly 50
        // characters, the cap set by the length filter.
        if (s.length() == MAX_INPUT_CHARS) {
            inputView.setErrorText(setSpanStringInfo(false));
        }
    }

    /**
     * Utility method for adding icon to custom error display for editText
     *
     * @param isLongLimiy indicates whether is used long char limit or short one
     * @return a styled text
     */
    private CharSequence setSpanStringInfo(boolean isLongLimiy) {
        // Builds the limit message from a leading letter and a space, followed by the localized
        // maximum_characters text with 255 or 50 inserted. The first two characters get the icon
        // typeface and the system error color, so they render as an icon rather than as text.
        final String leadingText = new StringBuilder()
                .append("B").append(" ")
                .append(StringResourceManager.get().getString("maximum_characters",
                        new StringResourceParameter("number_of_characters", String.valueOf(isLongLimiy ? MAX_INPUT_CHARS_INSTRUCTION : MAX_INPUT_CHARS)))).toString();
        SpannableString str = new SpannableString(leadingText);
        str.setSpan(new CustomTypefaceSpan(TypefaceProvider.getTypeFace(getContext(), Font.ICON_IDLE)),
                0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new ForegroundColorSpan(ResourceManager.getSystemError(getContext())), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return str;
    }

    private void onAddressDetailsChanged() {
        // Building edits mark the address as changed and rewrite the main input with street and
        // number in the address's order.
        isAddressChanged = true;
        inputDeliveryAddress.setInputText(prepareFormattedAddressToSave());
    }

    private void showKeyboard(final View view) {
        // Focus and keyboard wait 200 ms so they apply after the current layout and visibility
        // changes.
        view.postDelayed(() -> {
            view.requestFocus();
            Utils.showKeyboard(getContext(), view);
        }, 200);
    }

    private void fetchAddressResults() {
        // Sends the main input's text together with the device location when one is known, or null
        // otherwise.
        MLocation location = coreModule.getCurrentLocation();
        CustomerLocation customerLocation = location != null ? new CustomerLocation(location.getLatitude(), location.getLongitude()) : null;
        AutocompleteAddressesRequest postBody = new AutocompleteAddressesRequest(inputDeliveryAddress.getInputText(), 1, customerLocation);
        coreModule.postAutocompleteAddresses(postBody, this::fetchAddressResultsSuccess, this::fetchAddressResultsError);
    }

    private void fetchAddressResultsSuccess(PostAutocompleteAddressesResponse postAutocompleteAddressesResponse) {
        // Creates the adapter if results arrive before initDataWithoutDeliveryAddress made one,
        // then replaces the list with the returned addresses and their provider.
        if (adapter == null) {
            adapter = new DeliveryAddressesAdapter(getContext(), this);
            recyclerViewAddresses.setAdapter(adapter);
        }

        adapter.updateData(postAutocompleteAddressesResponse.getLocationProvider(),
                postAutocompleteAddressesResponse.getAddresses());
    }

    private void fetchAddressResultsError(VolleyError error) {
        // Only one error dialog is shown at a time. The flag is set when a dialog shows and
        // cleared from its callback, so rapid failed searches do not stack dialogs.
        if (getContext() != null && !isErrorDialogDisplayed) {
            ErrorHelper.handleError(getContext(), error, view -> isErrorDialogDisplayed = false);
            isErrorDialogDisplayed = true;
        }
    }

    private boolean deleteAddressFromInternalStorage() {
        // Returns false when the file is missing or cannot be deleted;
        // deleteAddressNonLoggedInUser relies on this result to decide whether to clear state.
        File file = new File(getApplicationContext().getFilesDir(), "my_saved_address");
        return file.delete();
    }

    private DeliveryAddress convertAddressToDeliveryAddress(Address address, String apartmentNumber, String instructions) {
        // Copies lookup fields into a new DeliveryAddress, with the administrative area as the
        // district and a formatted address from getFormattedAddress. No id is set here; callers
        // set it.
        DeliveryAddress deliveryAddress = new DeliveryAddress();
        deliveryAddress.setPlace(address.getPlace());
        deliveryAddress.setStreetNumber(address.getStreetNumber());
        deliveryAddress.setStreetName(address.getStreetName());
        deliveryAddress.setCountry(address.getCountry());
        deliveryAddress.setLatitude(address.getLatitude());
        deliveryAddress.setLongitude(address.getLongitude());
        deliveryAddress.setPostcode(address.getPostcode());
        deliveryAddress.setLocality(address.getLocality());
        deliveryAddress.setDistrict(address.getAdministrativeArea());
        deliveryAddress.setFormattedAddress(getFormattedAddress(address));
        deliveryAddress.setApartmentNumber(apartmentNumber);
        deliveryAddress.setNotes(instructions);
        deliveryAddress.setNumberFirst(address.isNumberFirst());
        deliveryAddress.setCustom(address.isCustom());
        return deliveryAddress;
    }

    private String getFormattedAddress(Address address) {
        // Orders number and street by isNumberFirst: number 12 and street Main St give "12 Main
        // St" when it is true and "Main St 12" when it is false.
        return String.format("%1$s %2$s", address.isNumberFirst() ? address.getStreetNumber() : address.getStreetName(),
                address.isNumberFirst() ? address.getStreetName() : address.getStreetNumber());
    }

    // Region location permission listener
    @Override
    public void onLocationPermissionGranted() {
        // Once permission is granted, the manual location is cleared and all three order modes are
        // flagged for refresh. The child's progress and click state are then reset and the map is
        // opened for picking.
        Preferences.saveManualLocation(getApplicationContext(), null);
        coreModule.setShouldUpdate(true);
        coreModule.setShouldUpdateDineIn(true);
        coreModule.setShouldUpdateTakeout(true);
        coreModule.clearManualLocation();
        useCurrentLocationFragment.hideProgressBar();
        useCurrentLocationFragment.setClickedUseCurrentLocation(false);
        orderCoordinator.onGoToDeliveryMap(handleDeliveryMapLauncher);
    }

    @Override
    public void onViewClicked() {
        // Taps on the location child hide the main input's keyboard.
        Utils.hideKeyboardFrom(getApplicationContext(), inputDeliveryAddress.getInputMenu());
    }
    // End region location permission listener

    private void handleDeliveryMapActivityResult(Intent intent) {
        // Missing extras default to 0 for coordinates and false for flags. A refine result that
        // stays within the distance threshold only moves the current address; any other result is
        // geocoded again from the coordinates.
        double latitude = intent.getDoubleExtra("bundle_location_latitude", 0);
        double longitude = intent.getDoubleExtra("bundle_location_longitude", 0);
        boolean showSheet = intent.getBooleanExtra("bundle_refine_location", false);
        boolean hasCrossedFarThreshold = intent.getBooleanExtra("bundle_distance_threshold_crossed", false);

        if (showSheet && !hasCrossedFarThreshold) {
            updateCurrentDeliveryAddress(latitude, longitude);
        } else {
            updateAddressByCoordinates(latitude, longitude);
        }
    }

    private void updateCurrentDeliveryAddress(double latitude, double longitude) {
        // Rounds the picked coordinates, stores them on the existing address and redraws the form,
        // then sets both flags; the order matters because initData resets them. Without an address
        // nothing happens.
        if (deliveryAddress != null) {
            deliveryAddress.setLatitude(new BigDecimal(latitude).setScale(MAX_DECIMAL_SCALE, RoundingMode.HALF_UP).doubleValue());
            deliveryAddress.setLongitude(new BigDecimal(longitude).setScale(MAX_DECIMAL_SCALE, RoundingMode.HALF_UP).doubleValue());
            initData();
            isAddressChanged = true;
            updatedByCoordinates = true;
        }
    }

    private void updateAddressByCoordinates(double latitude, double longitude) {
        // Looks up the address at the picked point and rebuilds the form from it with empty
        // apartment and instructions. The exact picked coordinates replace the lookup's own
        // coordinates.
        coreModule.postAutocompleteAddressDetails(latitude, longitude, postAddressDetailsResponse -> {
            orderCoordinator.showProgressOverlay(false);

            inputInstructionsDetails.setInputText("");
            inputApartmentDetails.setInputText("");

            overrideCoordinates(postAddressDetailsResponse.getAddress(), latitude, longitude);
            deliveryAddress = convertAddressToDeliveryAddress(postAddressDetailsResponse.getAddress(), "", "");
            // In the edit flow the existing id is kept; otherwise the lookup's id is used.
            deliveryAddress.setId(deliveryAddressId == null ? postAddressDetailsResponse.getAddress().getId() : deliveryAddressId);
            recyclerViewAddresses.setVisibility(View.GONE);
            buttonSave.setVisibility(View.VISIBLE);
            buttonSave.requestFocus();
            initData();
            // The flags are set after initData because initData resets them.
            isAddressChanged = true;
            updatedByCoordinates = true;

            // With no street name, the view scrolls to the top and focuses the street input so the
            // user can type it; otherwise the keyboard is hidden.
            if (TextUtils.isEmpty(deliveryAddress.getStreetName())) {
                scrollView.setScrollY(0);
                showKeyboard(inputStreetDetails.getInputMenu());
            } else {
                Utils.hideKeyboardFrom(getApplicationContext(), inputDeliveryAddress.getInputMenu());
            }
        }, error -> orderCoordinator.showProgressOverlay(false));
    }

    private void overrideCoordinates(@NonNull Address address, double latitude, double longitude) {
        // Rounds half-up to 8 decimals and writes the values into the given address, replacing its
        // own coordinates.
        address.setLatitude(new BigDecimal(latitude).setScale(MAX_DECIMAL_SCALE, RoundingMode.HALF_UP).doubleValue());
        address.setLongitude(new BigDecimal(longitude).setScale(MAX_DECIMAL_SCALE, RoundingMode.HALF_UP).doubleValue());
    }

    /**
     * On every layout pass this recomputes scrollHeightDiff. If a detail field has focus but is
     * not visible above the keyboard, it scrolls that field into view after 100 ms so the resize
     * has settled.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener scrollGlobalLayoutListener = () -> {
        scrollHeightDiff = scrollView.getRootView().getHeight() - scrollView.getHeight();
        View focusedField = getFocusedInputView();
        if (focusedField != null && !Utils.isVisibleWhileSoftKeyboardShowing(focusedField, scrollHeightDiff)) {
            focusedField.postDelayed(() -> scrollToPosition(focusedField), 100);
        }
    };

    private View getFocusedInputView() {
        // Returns the first of the four detail fields that holds focus, or null; other views are
        // never returned.
        List<View> fields = Arrays.asList(
                inputStreetDetails,
                inputBuildingDetails,
                inputApartmentDetails,
                inputInstructionsDetails
        );

        for (View field : fields) {
            if (field.hasFocus()) {
                return field;
            }
        }
        return null;
    }

    private void handleFocusState(DefaultInputView... fields) {
        // Scrolls each field into view when it gains focus while hidden, using the
        // scrollHeightDiff last computed by the layout listener.
        for (DefaultInputView field : fields) {
            field.addOnFocusChangeListener((view, hasFocus) -> {
                if (hasFocus && !Utils.isVisibleWhileSoftKeyboardShowing(field, scrollHeightDiff)) {
                    scrollToPosition(field);
                }
            });
        }
    }

    private void scrollToPosition(View targetView) {
        // Scrolls down just enough to put the field at least 48 dp above the top of the save
        // button. With the margin at 144 px, a button at y 1600 and a field at y 1520 give 1600 -
        // 1520 - 144 = -64, so the view scrolls 64 px. A positive result means the field is
        // already clear and nothing moves.
        int[] targetLocation = new int[2];
        targetView.getLocationOnScreen(targetLocation);

        int[] saveButtonLocation = new int[2];
        buttonSave.getLocationOnScreen(saveButtonLocation);

        int margin = (int) getResources().getDimension(R.dimen.margin_48);

        int scrollDistance = saveButtonLocation[1] - targetLocation[1] - margin;

        if (scrollDistance < 0) {
            scrollView.scrollBy(0, Math.abs(scrollDistance));
        }
    }

    private void handleSaveClick() {
        // When the user changed the address and the required inputs are filled, the typed address
        // is first checked by autocomplete, with place, region and country appended. Otherwise it
        // goes straight to preSaveAddress.
        Utils.hideKeyboardFrom(getApplicationContext(), inputDeliveryAddress.getInputMenu());
        if (isAddressChanged && isInputAddressValid() && deliveryAddress != null) {
            orderCoordinator.showProgressOverlay(true);
            MLocation location = coreModule.getCurrentLocation();
            CustomerLocation customerLocation = location != null ? new CustomerLocation(location.getLatitude(),
                    location.getLongitude()) : null;
            String inputAddress = inputDeliveryAddress.getInputText() + " " + deliveryAddress.getPlace()
            + " " + deliveryAddress.getRegion() + " " + deliveryAddress.getCountry();
            AutocompleteAddressesRequest postBody = new AutocompleteAddressesRequest(inputAddress, 1, customerLocation);
            coreModule.postAutocompleteAddresses(postBody, this::handleSaveClickSuccess, this::handleSaveClickError);
        } else {
            preSaveAddress();
        }
    }

    private void handleSaveClickError(VolleyError error) {
        orderCoordinator.showProgressOverlay(false);
        ErrorHelper.handleError(getContext(), error);
    }

    private void handleSaveClickSuccess(PostAutocompleteAddressesResponse postAutocompleteAddressesResponse) {
        // With no match, the user is asked to confirm the address as typed. With a match, the
        // first result's details are fetched, and their response is not read here. A move of more
        // than 200 metres from the last address then calls saveAddress with deliveryAddress as it
        // stands; otherwise preSaveAddress first copies the inputs into it.
        if (CollectionUtils.isEmpty(postAutocompleteAddressesResponse.getAddresses())) {
            orderCoordinator.showProgressOverlay(false);
            showConfirmSaveDialog(false, false);
            return;
        }
        Address address = postAutocompleteAddressesResponse.getAddresses().get(0);
        // Read before the request so that the comparison uses the stored address as it was when
        // save was pressed.
        DeliveryAddress lastDeliveryAddress = LastDeliveryAddressUtil.getLastAddress(coreModule, getApplicationContext());
        coreModule.postAutocompleteAddressDetails(address.getId(), postAddressDetailsResponse -> {
            orderCoordinator.showProgressOverlay(false);
            if (lastDeliveryAddress != null && getDistance(
                    deliveryAddress.getLatitude(), deliveryAddress.getLongitude(),
                    lastDeliveryAddress.getLatitude(), lastDeliveryAddress.getLongitude()) > MAX_DISTANCE_CONFIRM_SAVING) {
                saveAddress(deliveryAddress, lastDeliveryAddress);
            } else {
                preSaveAddress();
            }
        }, this::handleSaveClickError);
    }

    private String prepareFormattedAddressToSave() {
        // Joins the street and number inputs in the address's order, separated by one space; with
        // no address the street comes first. Both empty gives "". One empty keeps the space, so
        // number 12 alone gives "12 " when the number comes first.
        DefaultInputView firstInput = deliveryAddress != null && deliveryAddress.isNumberFirst() ? inputBuildingDetails : inputStreetDetails;
        DefaultInputView secondInput = deliveryAddress != null && deliveryAddress.isNumberFirst() ? inputStreetDetails : inputBuildingDetails;
        String formattedAddress = String.format("%1$s %2$s", firstInput.getInputText(), secondInput.getInputText());
        return TextUtils.isEmpty(firstInput.getInputText()) && TextUtils.isEmpty(secondInput.getInputText()) ? "" : formattedAddress;
    }

    private void preSaveAddress() {
        // Copies every input into the address and marks it custom if the user or the map changed
        // it, then saves when the address is valid. Otherwise it flags the street field as
        // required, or the building field if the street has text.
        deliveryAddress.setFormattedAddress(prepareFormattedAddressToSave());
        deliveryAddress.setStreetName(inputStreetDetails.getInputText());
        deliveryAddress.setStreetNumber(inputBuildingDetails.getInputText());
        deliveryAddress.setCustom(isAddressChanged);
        deliveryAddress.setApartmentNumber(inputApartmentDetails.getInputText());
        deliveryAddress.setNotes(inputInstructionsDetails.getInputText());
        if (isAddressValid()) {
            saveAddress(deliveryAddress, LastDeliveryAddressUtil.getLastAddress(coreModule, getApplicationContext()));
        } else {
            if (TextUtils.isEmpty(inputStreetDetails.getInputText())) {
                inputStreetDetails.setErrorText(StringUtils.capitalize(getString("required")));
            } else if (TextUtils.isEmpty(inputBuildingDetails.getInputText())) {
                inputBuildingDetails.setErrorText(StringUtils.capitalize(getString("required")));
            }
        }

        // Reset value
        updatedByCoordinates = false;
    }

    private float getDistance(double fromLatitude, double fromLongitude, double toLatitude, double toLongitude) {
        // Builds two Location objects with an empty provider name and returns the distance between
        // them as a float in metres, via distanceTo.
        Location location = new Location("");
        location.setLatitude(fromLatitude);
        location.setLongitude(fromLongitude);

        Location targetLocation = new Location("");
        targetLocation.setLatitude(toLatitude);
        targetLocation.setLongitude(toLongitude);

        return location.distanceTo(targetLocation);
    }

    @Override
    public void updateOrderUI(String merchantId, String tip, String venueID) {
        // Hides the keyboard and redraws the form from the current address, which also resets the
        // change flags; the arguments are not used.
        Utils.hideKeyboardFrom(getApplicationContext(), inputDeliveryAddress.getInputMenu());
        initData();
    }
}

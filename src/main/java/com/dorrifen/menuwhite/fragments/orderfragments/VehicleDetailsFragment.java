/*
 * Lets the user enter or edit a vehicle's brand and model, colour and licence plate, and saves it
 * through the core module. initView configures the inputs, labels and the three-character plate
 * limit. initData then fills the inputs from the core module's saved vehicle, and that same
 * vehicle later decides whether saving creates a record or updates the existing one. Saving
 * validates all three fields, locks the form and sends the request. Success logs an analytics
 * event and finishes the activity, while failure unlocks the form and shows the error.
 */
package com.dorrifen.menuwhite.fragments.orderfragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.volley.VolleyError;
import com.dorrifen.menuwhite.ErrorHelper;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.activities.BaseActivity;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.models.analytics.AnalyticsCustomAttributes;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.type.OrderType;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.custom.MenuScrollView;
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.molecules.headingviews.DefaultHeadingView;
import com.dorrifen.menuwhite.views.molecules.input.DefaultInputView;
import com.dorrifen.sdk.models.Vehicle;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.SaveCustomerVehicleRequestBody;
import com.dorrifen.sdk.utils.Preferences;

import java.util.Arrays;

public class VehicleDetailsFragment extends BaseFragment {

    /**
     * The plate field is limited to three characters: typed text keeps its first three, while a
     * longer saved plate keeps its last three.
     */
    public static final int LICENSE_NUMBER_MAX_LENGTH = 3;

    private DefaultHeadingView titleVehicleDetails;
    private MenuScrollView scrollView;

    private MenuButton saveButton;
    private MenuImageView vehicleImage;

    private DefaultInputView inputBrandAndModel;
    private DefaultInputView inputColor;
    private DefaultInputView inputLicensePlateNumber;

    /**
     * Null when no vehicle was saved; saveVehicle then posts a new record instead of updating, and
     * when present its id identifies the record to update.
     */
    private Vehicle vehicle;

    public static VehicleDetailsFragment newInstance() {

        Bundle args = new Bundle();

        VehicleDetailsFragment fragment = new VehicleDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getScreenName() {
        return R.string.analytics_vehicle_details;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return initView(inflater.inflate(R.layout.fragment_vehicle_details, container, false));
    }

    @Override
    public void onResume() {
        super.onResume();
        handleStatusAndActionBar();
    }

    @Override
    public void onUpdateView() {
        super.onUpdateView();
        handleStatusAndActionBar();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    private View initView(View view) {
        // The keyboard stays hidden when the screen opens, and when it appears the window resizes
        // rather than panning.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        scrollView = view.findViewById(R.id.scroll_vehicle_details);
        scrollView.animateHeadingViewToActionBar((BaseActivity) getActivity(), popupCordinator);

        vehicleImage = view.findViewById(R.id.vehicle_image);
        vehicleImage.setContentDescription(AccessibilityHandler.get().getCallback().getVehicleImageCell());
        vehicleImage.setImage(brandResourceManager.getAsset(getContext(), "vehicle_illustration"),
                DrawablesUtil.getIconVehicleDetails(getContext()));

        titleVehicleDetails = view.findViewById(R.id.vehicle_details_title);
        titleVehicleDetails.setTitle(getString("your_vehicle"));
        titleVehicleDetails.setDescription(getString("vehicle_description"));
        titleVehicleDetails.setContentDescription(AccessibilityHandler.get().getCallback().getVehicleHeadingCell());
        titleVehicleDetails.setTitleContentDescription(AccessibilityHandler.get().getCallback().getVehicleHeadingTitle());
        titleVehicleDetails.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().getVehicleHeadingDescription());
        titleVehicleDetails.setDividerStyle(3);

        inputBrandAndModel = view.findViewById(R.id.input_brand_and_model);
        inputBrandAndModel.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        inputBrandAndModel.setHintText(getString("brand_and_model"));
        inputBrandAndModel.setDescriptionSubtext(getString("hint_brand_model"));
        inputBrandAndModel.setInputContentDescription(AccessibilityHandler.get().getCallback().getVehicleBrandAndModelInput());
        inputBrandAndModel.setInputInfoContentDescription(AccessibilityHandler.get().getCallback().getVehicleBrandAndModelTopLabel());
        inputBrandAndModel.setErrorTextContentDescription(AccessibilityHandler.get().getCallback().getVehicleBrandAndModelBottomLabel());
        inputBrandAndModel.setContentDescriptionForEditTextIcon(AccessibilityHandler.get().getCallback().getVehicleBrandAndModelClearButton());

        inputColor = view.findViewById(R.id.input_color);
        inputColor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        inputColor.setHintText(getString("vehicle_color"));
        inputColor.setInputContentDescription(AccessibilityHandler.get().getCallback().getVehicleColorInput());
        inputColor.setInputInfoContentDescription(AccessibilityHandler.get().getCallback().getVehicleColorTopLabel());
        inputColor.setErrorTextContentDescription(AccessibilityHandler.get().getCallback().getVehicleColorBottomLabel());
        inputColor.setContentDescriptionForEditTextIcon(AccessibilityHandler.get().getCallback().getVehicleColorClearButton());

        inputLicensePlateNumber = view.findViewById(R.id.input_number);
        inputLicensePlateNumber.setInputType(InputType.TYPE_CLASS_TEXT);
        inputLicensePlateNumber.setHintText(getString("vehicle_license_plate"));
        inputLicensePlateNumber.setInputContentDescription(AccessibilityHandler.get().getCallback().getVehicleLicencePlateInput());
        inputLicensePlateNumber.setInputInfoContentDescription(AccessibilityHandler.get().getCallback().getVehicleLicencePlateTopLabel());
        inputLicensePlateNumber.setErrorTextContentDescription(AccessibilityHandler.get().getCallback().getVehicleLicencePlateBottomLabel());
        inputLicensePlateNumber.setContentDescriptionForEditTextIcon(AccessibilityHandler.get().getCallback().getVehicleLicencePlateClearButton());

        inputLicensePlateNumber.addOnTextChangeListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text past the limit is replaced by its first three characters; for example,
                // typing D after ABC gives ABCD, which is cut back to ABC.
                if (s.length() > VehicleDetailsFragment.LICENSE_NUMBER_MAX_LENGTH) {
                    inputLicensePlateNumber.setInputText(s.subSequence(0, VehicleDetailsFragment.LICENSE_NUMBER_MAX_LENGTH).toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        saveButton = view.findViewById(R.id.save_button);
        saveButton.setTitle(getString("save"));
        saveButton.setButtonContentDescription(AccessibilityHandler.get().getCallback().getVehicleSaveButton());
        saveButton.setOnClickListener(v -> saveVehicle());

        View parent = view.findViewById(R.id.vehicle_details_layout);
        // The three inputs and the outer layout all receive the same default background colour.
        setBackground(ResourceManager.getBackgroundDefault(getContext()), inputBrandAndModel, inputColor, inputLicensePlateNumber, parent);
        return view;
    }

    private void setBackground(int color, View... views) {
        Arrays.stream(views).forEach(view -> {
            view.setBackgroundColor(color);
        });
    }

    /**
     * Runs from onViewCreated, after initView has found the inputs, so the fields are set here.
     * Nothing is filled when no vehicle is saved.
     */
    private void initData() {
        vehicle = coreModule.getSavedVehicle();
        if (vehicle != null) {
            inputBrandAndModel.setInputText(vehicle.getBrandModel());
            inputColor.setInputText(vehicle.getColor());

            // A saved vehicle with brand and colour but no plate gets the add_plate_number error
            // on the plate field, and the plate is left unfilled. Otherwise the plate is filled
            // in, with null shown as empty text.
            if (!TextUtils.isEmpty(vehicle.getBrandModel()) && !TextUtils.isEmpty(vehicle.getColor()) && TextUtils.isEmpty(vehicle.getLicensePlateNumber())) {
                inputLicensePlateNumber.setCustomError(getString("add_plate_number"));
            } else {

                String licensePlateNumberText = vehicle.getLicensePlateNumber();

                if (licensePlateNumberText != null) {

                    // keep only the last characters of a longer saved plate number
                    if (licensePlateNumberText.length() > LICENSE_NUMBER_MAX_LENGTH) {
                        // For example, XY1234 has length 6, so substring(3) keeps 234.
                        licensePlateNumberText = licensePlateNumberText.substring(licensePlateNumberText.length() - LICENSE_NUMBER_MAX_LENGTH);
                    }

                    inputLicensePlateNumber.setInputText(licensePlateNumberText);

                } else inputLicensePlateNumber.setInputText("");
            }
        }
    }

    private void handleStatusAndActionBar() {

        // Applied again on every resume and view update: transparent status bar, action bar in the
        // default background colour, and a toolbar divider that is hidden but still takes up its
        // space.
        popupCordinator.setStatusbarColor(Color.TRANSPARENT);
        popupCordinator.setStatusbarStyle(true);
        popupCordinator.setActionbarColor(ResourceManager.getBackgroundDefault(getContext()));
        popupCordinator.setActionbarStyle(1);
        popupCordinator.setToolbarDividerVisibility(View.INVISIBLE);
    }

    private void saveVehicle() {

        // Nothing is sent unless all three fields pass; the failing ones show their errors.
        if (validateInputs()) {

            // The button and all three inputs stay in the processing state until success finishes
            // the activity or the error handler reverts them.
            setProcessingBackground(saveButton, true, getString("save"), inputBrandAndModel, inputColor, inputLicensePlateNumber);

            // The plate text is read once, and both success callbacks capture it to report whether
            // it was non-empty.
            String licensePlate = inputLicensePlateNumber.getInputText();

            SaveCustomerVehicleRequestBody customerVehicleRequestBody = new SaveCustomerVehicleRequestBody(inputBrandAndModel.getInputText(), inputColor.getInputText(), licensePlate);

            // With no saved vehicle a new record is posted; otherwise the saved one is updated by
            // its id. Both use the stored user id.
            if (vehicle == null) {

                coreModule.postVehicleDetails(Preferences.getUserId(getApplicationContext()), customerVehicleRequestBody,
                        response -> handleVehicleSaved(!licensePlate.isEmpty()),
                        this::handleVehicleSavingError);
            } else {

                coreModule.updateVehicleDetails(Preferences.getUserId(getApplicationContext()), vehicle.getId(), customerVehicleRequestBody,
                        response -> handleVehicleSaved(!licensePlate.isEmpty()),
                        this::handleVehicleSavingError);
            }
        }
    }

    private void handleVehicleSaved(boolean licencePlateProvided) {
        // The event records the link location, the source screen name and whether a plate was
        // given; the screen closes after logging.
        analyticsCallback.logEventData(new EventData.Builder(OrderType.SAVE_VEHICLE_DETAILS)
                .addCustomAttribute(getString(AnalyticsCustomAttributes.LINK_LOCATION), LinkLocations.SAVE_VEHICLE_DETAILS_BUTTON.value(getApplicationContext()))
                .addCustomAttribute(getString(AnalyticsCustomAttributes.SOURCE_PAGE), getString(getScreenName()))
                .addCustomAttribute(getString(AnalyticsCustomAttributes.LICENSE_PLATE_PROVIDED), licencePlateProvided ? getString(AnalyticsCustomAttributes.LICENSE_PLATE_PROVIDED_TRUE) : getString(AnalyticsCustomAttributes.LICENSE_PLATE_PROVIDED_FALSE))
                .build());

        getActiveCoordinator().finishActivity();
    }

    private void handleVehicleSavingError(VolleyError error) {
        // When the fragment is detached by the time the error arrives, nothing is reset or shown.
        if (getContext() != null) {

            setProcessingBackground(saveButton, false, getString("save"), inputBrandAndModel, inputColor, inputLicensePlateNumber);
            ErrorHelper.handleError(getContext(), error);
        }
    }

    private boolean validateInputs() {
        // The non-short-circuit & runs all three validators, so each empty field shows its own
        // error. With &&, an empty brand would stop evaluation, and the colour and plate fields
        // would not be marked.
        return validateBrandModel() & validateColor() & validateLicensePlate();
    }

    private boolean validateBrandModel() {
        // Input made only of whitespace counts as empty, here and in the colour and plate checks.
        if (inputBrandAndModel.getInputText().trim().isEmpty()) {
            inputBrandAndModel.setCustomError(getString("error_brand_and_model"));
            return false;
        } else
            return true;
    }

    private boolean validateColor() {
        if (inputColor.getInputText().trim().isEmpty()) {
            inputColor.setCustomError(getString("add_color"));
            return false;
        } else
            return true;
    }

    private boolean validateLicensePlate() {
        if (inputLicensePlateNumber.getInputText().trim().isEmpty()) {
            inputLicensePlateNumber.setCustomError(getString("add_plate_number"));
            return false;
        } else
            return true;
    }
}

/*
 * Presents a form that collects up to three demographic values, a birthday, an identification
 * number and a company name, and passes them to a view model when Continue is tapped. The view
 * model is built in onCreate only if the core module has a brand; otherwise the exception is
 * logged, the activity finishes, and onViewCreated skips all setup because viewModel stays null.
 * When the view model exists, observers are registered on its LiveData, static texts and the
 * button listener are bound, and only then is viewModel.initData() called. Each field's LiveData
 * decides that field's visibility, hint and input type. Separate flags drive per-field errors and
 * the processing state, and closeDemographicData hands control back to the popup coordinator.
 */
package com.dorrifen.menuwhite.fragments.demographic;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.FirebaseException;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.viewmodels.demographic.CollectDemographicDataViewModel;
import com.dorrifen.menuwhite.viewmodels.demographic.CollectDemographicDataViewModelFactory;
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.molecules.headingviews.DefaultHeadingView;
import com.dorrifen.menuwhite.views.molecules.input.DefaultInputView;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.models.Demographic;
import com.dorrifen.sdk.resources.StringResourceParameter;
import com.dorrifen.sdk.utils.DateUtils;

import java.util.Calendar;

import org.apache.commons.lang3.StringUtils;

public class CollectDemographicDataFragment extends BaseFragment {

    private DefaultHeadingView demographicDataHeading;
    private DefaultInputView birthDayInputView;
    private DefaultInputView identificationNumberView;
    private DefaultInputView companyNameView;
    private MenuButton collectDemographicDataButton;
    private MenuImageView collectDemographicImage;
    /**
     * Holds the birthday picked in the date dialog. It stays null until birthday data is first
     * observed, and the Continue click passes it as is.
     */
    private Calendar selectedDate;
    /**
     * Null when the brand was missing; every later lifecycle step checks this.
     */
    private CollectDemographicDataViewModel viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isBrandNotNull()) {
            // The view model is scoped to this fragment, and its factory receives the application
            // and the inherited core module.
            viewModel = new ViewModelProvider(
                    this,
                    new CollectDemographicDataViewModelFactory(
                            requireActivity().getApplication(),
                            coreModule))
                    .get(CollectDemographicDataViewModel.class);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collect_demographic_data, container, false);
        return initView(view);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(viewModel != null) {
            observeDemographicData();
            initData();

            // Called last, so the observers registered above are already attached when it runs.
            viewModel.initData();
        }
    }

    @Override
    public int getScreenName() {
        return R.string.analytics_demographic_data_screen;
    }

    private View initView(View view) {
        demographicDataHeading = view.findViewById(R.id.demographic_heading_view);
        birthDayInputView = view.findViewById(R.id.demographic_data_birthday_input);
        identificationNumberView = view.findViewById(R.id.demographic_data_identification_number_input);
        companyNameView = view.findViewById(R.id.demographic_data_company_name_input);
        collectDemographicDataButton = view.findViewById(R.id.demographic_data_ok_button);
        collectDemographicImage = view.findViewById(R.id.collect_demographic_image);
        // The root layout's background is set at runtime from ResourceManager's default background
        // color.
        view.findViewById(R.id.collect_demographic_data_layout).setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));

        return view;
    }

    private void initData() {
        // The image uses the brand asset named demographic, with DrawablesUtil's demographic icon
        // passed alongside it.
        collectDemographicImage.setContentDescription(AccessibilityHandler.get().getCallback().getDemographicImageCell());
        collectDemographicImage.setImage(BrandResourceManager.get().getAsset(getContext(), "demographic"),
                DrawablesUtil.getIconDemographic(getContext()));
        demographicDataHeading.setContentDescription(AccessibilityHandler.get().getCallback().getDemographicHeadingCell());
        demographicDataHeading.setTitle(getString("demographic_heading_title"));
        demographicDataHeading.setTitleContentDescription(AccessibilityHandler.get().getCallback().getDemographicHeadingTitle());
        demographicDataHeading.setDescription(getString("demographic_heading_description"));
        demographicDataHeading.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().getDemographicHeadingDescription());
        demographicDataHeading.setDividerStyle(3);
        collectDemographicDataButton.setTitle(getString("continue"));
        collectDemographicDataButton.setContentDescription(AccessibilityHandler.get().getCallback().getDemographicContinueButtonCell());
        collectDemographicDataButton.setButtonContentDescription(AccessibilityHandler.get().getCallback().getDemographicContinueButton());

        // On each tap, the current text of all three inputs and selectedDate are read fresh and
        // passed to the view model; this fragment reacts only through the observed LiveData.
        collectDemographicDataButton.setOnClickListener(view -> viewModel.collectDemographicData(
                birthDayInputView.getInputText(),
                selectedDate,
                identificationNumberView.getInputText(),
                companyNameView.getInputText()));
    }

    private void observeDemographicData() {
        // Every observer uses the view lifecycle owner, so they detach when the view is destroyed
        // and are added again if the view is recreated.
        viewModel.birthdayDemographicData.observe(getViewLifecycleOwner(), this::initBirthday);
        viewModel.identificationNumberDemographicData.observe(getViewLifecycleOwner(), this::initIdentificationNumber);
        viewModel.companyNameDemographicData.observe(getViewLifecycleOwner(), this::initCompanyName);
        viewModel.showProcessingView.observe(getViewLifecycleOwner(), this::showProcessingView);
        viewModel.showBirthdayError.observe(getViewLifecycleOwner(), this::showBirthdayError);
        viewModel.showCompanyNameError.observe(getViewLifecycleOwner(), this::showCompanyNameError);
        viewModel.showIdentificationNumberError.observe(getViewLifecycleOwner(), this::showIdentificationNumberError);
        // The emitted value is ignored; any emission ends the flow.
        viewModel.closeDemographicData.observe(getViewLifecycleOwner(), s -> finishDemographicData());
    }

    /**
     * Configures the birthday input from its demographic: visibility, accessibility descriptions,
     * hint and, when no value is stored, a date picker limited to birthdays 18 to 200 years back.
     */
    private void initBirthday(Demographic birthdayDemographic) {

        // selectedDate is reset to now on every emission, so the picker opens on today until the
        // user picks a date, and a later emission discards an earlier pick.
        selectedDate = Calendar.getInstance();

        // The field shows only when the demographic exists and is enabled; a non-null but disabled
        // one is hidden yet still configured below.
        birthDayInputView.setVisibility(birthdayDemographic != null && birthdayDemographic.isEnabled() ? View.VISIBLE : View.GONE);

        if (birthdayDemographic == null) {
            return;
        }

        birthDayInputView.setContentDescription(AccessibilityHandler.get().getCallback().getDemographicBirthdayInputCell());
        birthDayInputView.setInputContentDescription(AccessibilityHandler.get().getCallback().getDemographicBirthdayInput());
        birthDayInputView.setInputInfoContentDescription(AccessibilityHandler.get().getCallback().getDemographicBirthdayTopLabel());
        birthDayInputView.setErrorTextContentDescription(AccessibilityHandler.get().getCallback().getDemographicBirthdayBottomLabel());
        birthDayInputView.setContentDescriptionForEditTextIcon(AccessibilityHandler.get().getCallback().getDemographicBirthdayClearButton());

        // Required fields append the required label in parentheses: with the strings Birthday and
        // required, the hint reads Birthday (required).
        String demographicTitle = birthdayDemographic.isRequired()
                ? String.format("%s (%s)", getString("birthday"), getString("required"))
                : getString("birthday");
        birthDayInputView.setHintText(demographicTitle);

        // Writes the chosen day into selectedDate, keeping its time of day, then shows the
        // formatted date and the note below the input.
        final DatePickerDialog.OnDateSetListener date = (view1, year, monthOfYear, dayOfMonth) -> {
            selectedDate.set(Calendar.YEAR, year);
            selectedDate.set(Calendar.MONTH, monthOfYear);
            selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            birthDayInputView.setInputText(DateUtils.formatLocalDate(selectedDate.getTime()));
            birthDayInputView.setDescriptionSubtext(getString("birthday_input_note"));
        };

        // The picker is wired only when no birthday is stored yet; with an existing value, the
        // field gets no touch listener here.
        if (TextUtils.isEmpty(birthdayDemographic.getDemographicValue())) {

            // The picker range runs from 200 to 18 years before today: if today is in year Y, the
            // earliest day is the same date in Y-200 and the latest is the same date in Y-18.
            Calendar minDate = Calendar.getInstance();
            minDate.add(Calendar.YEAR, -200);

            Calendar maxDate = Calendar.getInstance();
            maxDate.add(Calendar.YEAR, -18);

            // Returning true consumes every touch, so the input never handles touches itself; the
            // dialog opens on ACTION_UP only when the input reports a single click.
            birthDayInputView.getInputMenu().setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (birthDayInputView.isSingleClick()) {
                        // A new dialog is built on each qualifying tap, starting at selectedDate,
                        // so a second opening shows the last picked date.
                        DatePickerDialog datePickerDialog = new DatePickerDialog(
                                getActivity(), R.style.DialogTheme, date, selectedDate.get(Calendar.YEAR),
                                selectedDate.get(Calendar.MONTH),
                                selectedDate.get(Calendar.DAY_OF_MONTH));

                        datePickerDialog.setMessage(getString("add_birthday"));
                        datePickerDialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
                        datePickerDialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
                        // Clicks the first touchable element of the date picker
                        ((View) datePickerDialog.getDatePicker().getTouchables().get(0)).performClick();

                        // Button colors are set in the show listener because AlertDialog buttons
                        // exist only once the dialog is shown.
                        datePickerDialog.setOnShowListener(dialog -> {
                            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ResourceManager.getAccentDefault(getContext()));
                            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ResourceManager.getAccentDefault(getContext()));
                        });

                        datePickerDialog.show();
                    }
                }
                return true;
            });
        }
    }

    private void initIdentificationNumber(Demographic demographic) {
        identificationNumberView.setVisibility(demographic != null && demographic.isEnabled() ? View.VISIBLE : View.GONE);

        if (demographic == null) {
            return;
        }

        // Follows the same hint rule as the birthday: the required label is appended in
        // parentheses when the demographic is required.
        String title = getString("demographic_data_identification_number");
        String demographicTitle = demographic.isRequired()
                ? String.format("%s (%s)", title, getString("required"))
                : title;
        identificationNumberView.setHintText(demographicTitle);
        // Numeric demographics switch the keyboard to digits only; others use plain text.
        identificationNumberView.setInputType(demographic.isNumeric() ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
        identificationNumberView.setContentDescription(AccessibilityHandler.get().getCallback().getDemographicIdentificationNumberInputCell());
        identificationNumberView.setInputContentDescription(AccessibilityHandler.get().getCallback().getDemographicIdentificationNumberInput());
        identificationNumberView.setInputInfoContentDescription(AccessibilityHandler.get().getCallback().getDemographicIdentificationNumberTopLabel());
        identificationNumberView.setErrorTextContentDescription(AccessibilityHandler.get().getCallback().getDemographicIdentificationNumberBottomLabel());
        identificationNumberView.setContentDescriptionForEditTextIcon(AccessibilityHandler.get().getCallback().getDemographicIdentificationNumberClearButton());
    }

    private void initCompanyName(Demographic demographic) {
        companyNameView.setVisibility(demographic != null && demographic.isEnabled() ? View.VISIBLE : View.GONE);

        if (demographic == null) {
            return;
        }

        String title = getString("demographic_data_company_name");
        String demographicTitle = demographic.isRequired()
                ? String.format("%s (%s)", title, getString("required"))
                : title;
        companyNameView.setHintText(demographicTitle);
        companyNameView.setContentDescription(AccessibilityHandler.get().getCallback().getDemographicCompanyNameInputCell());
        companyNameView.setInputContentDescription(AccessibilityHandler.get().getCallback().getDemographicCompanyNameInput());
        companyNameView.setInputInfoContentDescription(AccessibilityHandler.get().getCallback().getDemographicCompanyNameTopLabel());
        companyNameView.setErrorTextContentDescription(AccessibilityHandler.get().getCallback().getDemographicCompanyNameBottomLabel());
        companyNameView.setContentDescriptionForEditTextIcon(AccessibilityHandler.get().getCallback().getDemographicCompanyNameClearButton());
    }

    private void showProcessingView(boolean shouldShow) {
        // The button, its Continue title and all three inputs are passed to the inherited
        // processing handler along with the same flag.
        setProcessingBackground(collectDemographicDataButton, shouldShow, getString("continue"), birthDayInputView, identificationNumberView, companyNameView);
    }

    private void showBirthdayError(boolean shouldShow) {
        // Errors use the capitalized string: capitalize upper-cases only the first character, so
        // add birthday becomes Add birthday; false clears the error.
        if (shouldShow)
            birthDayInputView.setCustomError(StringUtils.capitalize(getString("add_birthday")));
        else
            birthDayInputView.removeError(null);
    }

    private void showIdentificationNumberError(boolean shouldShow) {
        if (shouldShow)
            identificationNumberView.setCustomError(StringUtils.capitalize(getString("demographic_data_identification_number_empty")));
        else
            identificationNumberView.removeError(null);
    }

    private void showCompanyNameError(boolean shouldShow) {
        if (shouldShow)
            companyNameView.setCustomError(StringUtils.capitalize(getString("demographic_data_company_name_empty")));
        else
            companyNameView.removeError(null);
    }

    private void finishDemographicData() {
        popupCordinator.onDemographicFinished();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    private boolean isBrandNotNull() {
        if (coreModule.getBrand() == null) {
            // With no brand, the exception is recorded and the activity is finished, and returning
            // false keeps onCreate from building the view model.
            crashlyticsLogCallback.recordException(new FirebaseException("Brand is NULL on CollectDemographicDataFragment"));
            requireActivity().finish();
            return false;
        }
        return true;
    }
}

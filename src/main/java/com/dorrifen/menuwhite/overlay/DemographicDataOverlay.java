/*
 * Shows an overlay where the user enters or edits one demographic value and saves it to the
 * account. The constructor looks up the brand's definition and the account's current value by the
 * same id, then builds the views; the brand entry sets the hint, the keyboard type and whether an
 * empty value may be submitted. Every edit re-evaluates the done button. Tapping it sends an
 * update request holding a single demographic and shows a progress view until the callback either
 * calls the subclass's onFinished or restores the button and reports the error.
 */
package com.dorrifen.menuwhite.overlay;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.ErrorHelper;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.viewmodels.branding.AssetsHelper;
import com.dorrifen.menuwhite.views.MenuProgressBar;
import com.dorrifen.menuwhite.views.molecules.input.LargeInputView;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.models.Demographic;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.UpdateAccountRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.UpdateAccountResponse;
import com.dorrifen.sdk.resources.StringResourceManager;

import java.util.ArrayList;
import java.util.List;

public abstract class DemographicDataOverlay extends LinearLayout {

    public static final String TAG = "DemographicDataOverlay";
    private StringResourceManager resources = StringResourceManager.get();

    private LargeInputView viewDemographicDataInput;
    private ImageButton buttonDone;
    private MenuProgressBar processingView;

    private AssetsHelper assetsHelper;

    /**
     * Brand-side definition that supplies the type, numeric and required flags; initViews
     * dereferences it without a check, so the brand must define a demographic with the given id.
     */
    private Demographic brandDemographic;
    /**
     * The account's stored value for the same id; null when the account has none yet, in which
     * case the input starts empty.
     */
    private Demographic accountDemographic;

    private MenuCoreModule coreModule = MenuCoreModule.get();


    /**
     * Only afterTextChanged does work, so the button state is recomputed once per completed edit.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            updateButtonState();
        }
    };

    /**
     * Reads both the input and buttonDone, so it may only run once initViews has assigned them;
     * initViews calls it last for that reason.
     */
    private void updateButtonState() {
        boolean empty = TextUtils.isEmpty(viewDemographicDataInput.getInputText());
        // if brand demographic is required, then button is disabled if value is empty
        // otherwise button is always enabled
        buttonDone.setEnabled(!empty || !brandDemographic.isRequired());
    }

    public DemographicDataOverlay(Context context, long demographicId) {
        super(context);
        // Kept so the failure callback in handleDemographicDataInput can pass a Context to
        // ErrorHelper.
        this.context = context;
        brandDemographic = coreModule.getBrand().findDemographicById(demographicId);
        accountDemographic = coreModule.getAccount().findDemographicById(demographicId);
        initViews();
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.fragment_update_demographic_data, this);

        assetsHelper = new AssetsHelper();
        viewDemographicDataInput = view.findViewById(R.id.view_demographic_data_input);
        processingView = view.findViewById(R.id.processing);

        // Any type other than IDENTIFICATION_NUMBER falls through to the company-name hint.
        boolean typeIdNumber = Demographic.DemographicType.getType(brandDemographic.getTypeId()) ==
                Demographic.DemographicType.IDENTIFICATION_NUMBER;
        viewDemographicDataInput.setHint(resources.getString(typeIdNumber ?
                "demographic_data_identification_number" : "demographic_data_company_name"));
        viewDemographicDataInput.setInputType(brandDemographic.isNumeric() ?
                InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
        // Prefills the current value so the user edits rather than retypes it.
        if (accountDemographic != null) {
            viewDemographicDataInput.setText(accountDemographic.getDemographicValue());
        }
        viewDemographicDataInput.requestFocus();
        viewDemographicDataInput.setOnTextChangeListener(textWatcher);
        viewDemographicDataInput.setInputContentDescription(AccessibilityHandler.get().getCallback().
                getSummaryDemographicOverlayInputField());

        buttonDone = view.findViewById(R.id.button_done);
        // A state-list background makes the button's colour follow setEnabled without further
        // code.
        buttonDone.setBackground(getButtonDrawable());
        assetsHelper.loadRemoteDrawable(buttonDone, BrandResourceManager.get().getAsset(getContext(), "tick_large"),
                DrawablesUtil.iconTickLarge(getContext()));
        // The isEnabled check blocks a submit of an empty required value; hiding the button stops
        // a second tap while the request is running.
        buttonDone.setOnClickListener(view1 -> {
            if (buttonDone.isEnabled()) {
                buttonDone.setVisibility(View.GONE);
                handleDemographicDataInput();
            }
        });
        buttonDone.setContentDescription(AccessibilityHandler.get().getCallback().
                getSummaryDemographicOverlayInputButton());

        // Sets the initial enabled state for whatever text was prefilled above.
        updateButtonState();
    }


    private Context context;

    private void handleDemographicDataInput() {
        buttonDone.setVisibility(View.GONE);
        processingView.setVisibility(VISIBLE);

        // The request carries only the id and the typed value, wrapped in a one-element list.
        Demographic demographic = new Demographic();
        demographic.setDemographicValue(viewDemographicDataInput.getInputText());
        demographic.setDemographicId(brandDemographic.getId());

        List<Demographic> demographicList = new ArrayList<>();
        demographicList.add(demographic);

        // The brand object takes the new value locally before the request is sent, so it keeps
        // that value whether the request succeeds or fails.
        brandDemographic.setDemographicValue(viewDemographicDataInput.getInputText());

        UpdateAccountRequestBody requestBody = new UpdateAccountRequestBody.Builder()
                .setDemographics(demographicList)
                .build();

        // On success the button stays hidden and control passes to the subclass; on failure the
        // button comes back so the user can retry, and the error is shown using the stored
        // context.
        coreModule.updateAccount(coreModule.getUserIdFromPreferences(), requestBody, (UpdateAccountResponse updateAccountResponse) -> {
            processingView.setVisibility(GONE);
            onFinished();
        }, error -> {
            processingView.setVisibility(GONE);
            buttonDone.setVisibility(VISIBLE);
            ErrorHelper.handleError(context, error);
        });
    }

    private Drawable getButtonDrawable() {
        GradientDrawable shape = new GradientDrawable();
        GradientDrawable disabledShape = new GradientDrawable();
        shape.setColor(ResourceManager.getAccentDefault(getContext()));
        shape.setShape(GradientDrawable.OVAL);
        disabledShape.setColor(ResourceManager.getButtonDisabled(getContext()));
        disabledShape.setShape(GradientDrawable.OVAL);

        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match, and the empty set matches
        // every state, so the disabled entry must come first; a disabled button lacks
        // state_enabled, matches the first entry and gets the disabled colour.
        drawable.addState(new int[]{-android.R.attr.state_enabled}, disabledShape);
        drawable.addState(new int[]{}, shape);

        return drawable;
    }

    /**
     * Called only from the success callback of the account update.
     */
    public abstract void onFinished();
}

/*
 * Provides a screen where the signed-in user changes their password using three inputs (current,
 * new, repeated new) and a save button. onCreateView inflates the layout and initView wires hints,
 * accessibility descriptions, colours, keyboard actions and focus listeners. Pressing save
 * validates all fields and the match, then sends coreModule.updateAccount with the old and new
 * password for the user id in preferences. Success shows a toast and notifies authCoordinator,
 * while failure goes to ErrorHelper, offering logout only for a confirmed 401.
 */
package com.dorrifen.menuwhite.fragments.accountfragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrifen.menuwhite.ErrorHelper;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.custom.MenuToast;
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton;
import com.dorrifen.menuwhite.views.molecules.input.DefaultInputPasswordView;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.UpdateAccountRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.ErrorResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.UpdateAccountResponse;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;
import com.dorrifen.sdk.resources.StringResourceParameter;

/**
 * Acts as its own focus listener so one onFocusChange serves all three password inputs.
 */
public class ChangePasswordFragment extends BaseFragment implements View.OnFocusChangeListener {

    /**
     * View fields are assigned in initView and stay null until onCreateView has run.
     */
    private DefaultInputPasswordView currentPassword;
    private DefaultInputPasswordView passwordNew;
    private DefaultInputPasswordView repeatNewPassword;
    private MenuButton buttonSave;
    private RelativeLayout changePasswordLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        return initView(view);
    }

    @Override
    public void onUpdateView() {
        super.onUpdateView();
        // Runs on every view update, so the toolbar title is set again to the localised
        // "change_password" text each time.
        authCoordinator.setToolbarTitle(getString("change_password"));
    }

    private View initView(View view) {
        currentPassword = view.findViewById(R.id.current_password);
        passwordNew = view.findViewById(R.id.new_password);
        repeatNewPassword = view.findViewById(R.id.repeat_new_password);
        buttonSave = view.findViewById(R.id.save_button);
        changePasswordLayout = view.findViewById(R.id.change_password_layout);

        buttonSave.setTitle(getString("save"));
        buttonSave.setButtonContentDescription(AccessibilityHandler.get().getCallback().getChangePasswordSaveButton());

        // Registering the fragment here is what makes the keyboard appear whenever any of the
        // three inputs gains focus.
        passwordNew.addOnFocuChangeListener(this);
        repeatNewPassword.addOnFocuChangeListener(this);
        currentPassword.addOnFocuChangeListener(this);

        setOnClickListeners();
        setInputHints();

        // The resize mode is set on the host activity's window, so it applies to the whole
        // activity rather than only to this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Next on the first two inputs and Done on the last matches setImeActionListeners, which
        // moves focus forward on Next.
        currentPassword.getInputMenu().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        passwordNew.getInputMenu().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        repeatNewPassword.getInputMenu().setImeOptions(EditorInfo.IME_ACTION_DONE);

        setImeActionListeners();
        setInputContentDescription();
        setInputInfoContentDescription();
        setErrorTextContentDescription();
        setContentDescriptionForEditTextIcon();
        setLayoutColors();
        // Status bar and action bar take the same default background as the inputs; INVISIBLE
        // hides the divider but keeps its space.
        authCoordinator.setStatusbarColor(ResourceManager.getBackgroundDefault(getContext()));
        authCoordinator.setActionbarColor(ResourceManager.getBackgroundDefault(getContext()));
        authCoordinator.setToolbarDividerVisibility(View.INVISIBLE);

        return view;
    }

    private void setInputContentDescription() {
        currentPassword.setInputContentDescription(AccessibilityHandler.get().getCallback().getCurrentPasswordInputField());
        passwordNew.setInputContentDescription(AccessibilityHandler.get().getCallback().getNewPasswordInputField());
        repeatNewPassword.setInputContentDescription(AccessibilityHandler.get().getCallback().getRepeatNewPasswordInputField());
    }

    private void setInputInfoContentDescription() {
        currentPassword.setInputInfoContentDescription(AccessibilityHandler.get().getCallback().getCurrentPasswordTopLabel());
        passwordNew.setInputInfoContentDescription(AccessibilityHandler.get().getCallback().getNewPasswordTopLabel());
        repeatNewPassword.setInputInfoContentDescription(AccessibilityHandler.get().getCallback().getRepeatNewPasswordTopLabel());
    }

    private void setErrorTextContentDescription() {
        currentPassword.setErrorTextContentDescription(AccessibilityHandler.get().getCallback().getCurrentPasswordBottomLabel());
        passwordNew.setErrorTextContentDescription(AccessibilityHandler.get().getCallback().getNewPasswordBottomLabel());
        repeatNewPassword.setErrorTextContentDescription(AccessibilityHandler.get().getCallback().getRepeatNewPasswordBottomLabel());
    }

    private void setContentDescriptionForEditTextIcon() {
        currentPassword.setContentDescriptionForEditTextIcon(AccessibilityHandler.get().getCallback().getCurrentPasswordShowHideButton());
        passwordNew.setContentDescriptionForEditTextIcon(AccessibilityHandler.get().getCallback().getNewPasswordShowHideButton());
        repeatNewPassword.setContentDescriptionForEditTextIcon(AccessibilityHandler.get().getCallback().getRepeatNewPasswordShowHideButton());
    }

    private void setLayoutColors() {
        currentPassword.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        passwordNew.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        repeatNewPassword.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        // The outer layout uses a different background from the three inputs, which all share the
        // default background.
        changePasswordLayout.setBackgroundColor(ResourceManager.getBackgroundPoop(getContext()));
    }

    /**
     * Each listener consumes only IME_ACTION_NEXT by returning true; other actions return false
     * and get default handling. The repeat field has no listener, so its Done action is handled by
     * default.
     */
    private void setImeActionListeners() {
        currentPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    passwordNew.requestFocus();
                    return true;
                }
                return false;
            }
        });

        passwordNew.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    repeatNewPassword.requestFocus();
                    return true;
                }
                return false;
            }
        });
    }


    @Override
    public void onPause() {
        // getActivity() is null once the fragment is detached, so the keyboard is hidden only
        // while an activity is present.
        if (getActivity() != null) {
            Utils.hideKeyboard(getActivity());
        }
        super.onPause();
    }

    private void setOnClickListeners() {
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless validateInputs passes; a failed check leaves error
                // messages on the fields instead.
                if (validateInputs()) {
                    // Processing is switched on here and off in both callbacks, so each outcome
                    // restores the button and inputs.
                    setProcessingBackground(buttonSave, true, getString("save"), currentPassword, passwordNew, repeatNewPassword);
                    // First and last name are passed as null, so the body changes only the
                    // password, sending the current field as the old password and the new field as
                    // the new one.
                    coreModule.updateAccount(coreModule.getUserIdFromPreferences(), new UpdateAccountRequestBody.Builder()
                                    .setFirstName(null)
                                    .setLastName(null)
                                    .setOldPassword(currentPassword.getInputText())
                                    .setPassword(passwordNew.getInputText())
                                    .build()
                            , new Response.Listener<UpdateAccountResponse>() {
                                @Override
                                public void onResponse(UpdateAccountResponse response) {
                                    setProcessingBackground(buttonSave, false, getString("save"), currentPassword, passwordNew, repeatNewPassword);
                                    MenuToast.LENGTH_SHORT.makeText(getContext(), getString("password_updated"), Gravity.BOTTOM, ResourceManager.getSystemSuccess(getContext()));

                                    // Called after the toast so the confirmation is queued before
                                    // the coordinator reacts to the change.
                                    authCoordinator.onPasswordChanged();
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    setProcessingBackground(buttonSave, false, getString("save"), currentPassword, passwordNew, repeatNewPassword);
                                    ErrorResponse errorResponse = null;

                                    // networkResponse is null when Volley received no HTTP
                                    // response, and errorResponse then stays null.
                                    if (error != null && error.networkResponse != null) {
                                        // Example: HTTP 401 with a body code of 403 gives a null
                                        // listener, so the error is shown without a logout action.
                                        errorResponse = GsonRequest.buildErrorResponse(error.networkResponse);
                                    }

                                    // A 401 confirmed by the error body offers logging out
                                    ErrorHelper.handleError(getContext(), error,
                                            error != null && error.networkResponse != null && error.networkResponse.statusCode == 401 &&
                                                    errorResponse != null && errorResponse.getCode() == 401 ?
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // Runs only when the user taps the action
                                                            // ErrorHelper shows for a confirmed 401.
                                                            authCoordinator.onLogout();
                                                        }
                                                    } : null);
                                }
                            });
                }
            }
        });
    }

    private void setInputHints() {
        // Each hint is built from its string key with the "required" parameter filled from
        // ResourceManager.getRequiredFieldString().
        currentPassword.setHintText(getString("current_password", new StringResourceParameter("required", ResourceManager.getRequiredFieldString())));
        passwordNew.setHintText(getString("new_password", new StringResourceParameter("required", ResourceManager.getRequiredFieldString())));
        repeatNewPassword.setHintText(getString("repeat_new_password", new StringResourceParameter("required", ResourceManager.getRequiredFieldString())));
    }

    /**
     * Returns true only when all three inputs pass their own checks and the new and repeated
     * passwords are equal. The current password is never compared with the new one.
     */
    private boolean validateInputs() {
        // Non-short-circuit & so every field runs its own validation
        if (currentPassword.isValidate() & passwordNew.isValidate() & repeatNewPassword.isValidate()) {
            // Uses an exact, case-sensitive String.equals, so "Abc1" against "abc1" counts as a
            // mismatch.
            if (passwordNew.getInputText().equals(repeatNewPassword.getInputText())) {
                return true;
            }
            else {
                // On a mismatch only the repeat field is marked: it gets the
                // "passwords_dont_match" text, shows it and is flagged invalid, then the method
                // falls through to return false.
                repeatNewPassword.setErrorText(getString("passwords_dont_match"));
                repeatNewPassword.showErrorMessage();
                repeatNewPassword.setIsValid(false);
            }
        }
        return false;
    }

    /**
     * Only gaining focus shows the keyboard, for example after requestFocus from an IME Next
     * action; losing focus does nothing, and onPause hides the keyboard.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if(hasFocus){
            Utils.showKeyboard(getContext(), view);
        }
    }
}

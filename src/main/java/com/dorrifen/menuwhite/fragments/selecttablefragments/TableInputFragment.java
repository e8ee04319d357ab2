/*
 * Shows a bottom panel for typing a table number over a dimmed backdrop and reports the result to
 * popupCordinator. initViews wires the views, drawables and listeners, then waits for the first
 * layout pass to start the showing animation. The done button stays disabled until text is
 * entered. Pressing it checks the number against the current area, stores it in coreModule and,
 * after a fade-out, reports it. Tapping the backdrop or pressing back also fades out, then
 * finishes the activity or hands the back press to the coordinator.
 */
package com.dorrifen.menuwhite.fragments.selecttablefragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.core.content.res.ResourcesCompat;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.modelenums.LocationTypeEnum;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.viewmodels.branding.AssetsHelper;
import com.dorrifen.menuwhite.views.molecules.input.LargeInputView;
import com.dorrifen.sdk.resources.StringResourceParameter;

/**
 * <p>
 * Fragment for entering a table number
 */
public class TableInputFragment extends BaseFragment {

  // UI
  private LinearLayout layoutContainer;
  /**
   * Numeric field; its text decides whether the done button is enabled, and it is the value
   * checked and stored on done.
   */
  private LargeInputView viewTableInput;
  private ImageButton buttonDone;
  /**
   * Full-screen backdrop behind the panel; it gets the dim color and the tap-to-dismiss listener.
   */
  private ScrollView scrollViewTable;

  private AssetsHelper assetsHelper;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    popupCordinator.setStatusbarColor(Color.TRANSPARENT);

    return initViews(inflater.inflate(R.layout.fragment_table_input, container, false));
  }

  @SuppressLint("ClickableViewAccessibility")
  private View initViews(View view) {
    layoutContainer = view.findViewById(R.id.layout_container);
    viewTableInput = view.findViewById(R.id.view_table_input);
    buttonDone = view.findViewById(R.id.button_done);
    scrollViewTable = view.findViewById(R.id.scroll_view_fragment);

    assetsHelper = new AssetsHelper();

    // The background is a state list, so the setEnabled calls elsewhere switch the button between
    // the accent and disabled colors.
    buttonDone.setBackground(getButtonDrawable());
    buttonDone.setContentDescription(AccessibilityHandler.get().getCallback().getSummaryTableNumberButton());
    // Passes both the branded "tick_large" asset and the bundled tick icon to the loader.
    assetsHelper.loadRemoteDrawable(buttonDone, brandResourceManager.getAsset(getContext(), "tick_large"), DrawablesUtil.iconTickLarge(getContext()));

    layoutContainer.setBackground(getBackgroundDrawable());
    layoutContainer.setClickable(true);
    layoutContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // A tap on the panel reopens the keyboard on the inner large_input view.
        Utils.showKeyboard(getContext(), viewTableInput.findViewById(R.id.large_input));
      }
    });

    viewTableInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    viewTableInput.setInputContentDescription(AccessibilityHandler.get().getCallback().getSummaryTableNumberInput());
    viewTableInput.setOnTextChangeListener(onTableInputTextWatcher);


    // The current area's location type name fills the area_location_type placeholder of the hint.
    String australianLocationTypeWithNumber = LocationTypeEnum.getLocationType(coreModule.getCurrentArea().getProperties()).getName();

    viewTableInput.setHint(getString("area_location_type_with_number", new StringResourceParameter("area_location_type", australianLocationTypeWithNumber)));

    // Assign event listeners
    setData();

    // Initialize background's
    setBackground();

    // Runs once, after the first layout, when the container's height is known; the listener
    // removes itself first so later layouts don't restart the animation.
    layoutContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        layoutContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // Moves the panel down by its own height, so a 600 px panel starts 600 px below its
        // resting place, where the showing animation begins.
        layoutContainer.setTranslationY(layoutContainer.getHeight());
        layoutContainer.setPadding(0, 0, 0, 0);

        // Showing up animation
        animateFade(scrollViewTable, layoutContainer, true);
      }
    });

    if (getActivity() != null) {
      // Requests that the soft keyboard be shown whenever this window has input focus; the null
      // check covers a fragment not attached to an activity.
      getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    return view;
  }

  /**
   * <p>
   * Method for setting up backgrounds
   */
  private void setBackground() {
    // Set dimmed background
    scrollViewTable.setBackgroundColor(ResourcesCompat.getColor(
      getResources(), R.color.image_filter_dark, null));

    // Set background to container layout
    layoutContainer.setBackground(getBackgroundDrawable());
  }

  /**
   * <p>
   * Assigning all listeners and prepare some data
   */
  private void setData() {
    buttonDone.setOnClickListener(onDoneButtonClick);
    scrollViewTable.setOnTouchListener(onScrollViewTouch);
    // Starts disabled because the field is empty; the text watcher enables it once a character is
    // typed.
    buttonDone.setEnabled(false);
    viewTableInput.requestFocus();
  }

  /**
   * @return Initialized layout background
   */
  private Drawable getBackgroundDrawable() {
    // Prepare background drawable
    GradientDrawable gradientDrawable = new GradientDrawable();
    gradientDrawable.setShape(GradientDrawable.RECTANGLE);
    gradientDrawable.setColor(ResourceManager.getBackgroundDefault(getContext()));

    float radius = Utils.convertDpToPx(getContext(), 8);
    // The eight values are x/y radius pairs for top-left, top-right, bottom-right and bottom-left,
    // so only the two top corners are rounded by 8 dp.
    gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
    return gradientDrawable;
  }

  /**
   * @return {@link Drawable} for done button
   */
  private Drawable getButtonDrawable() {
    GradientDrawable stateNormalDrawable = new GradientDrawable();
    GradientDrawable stateDisabledDrawable = new GradientDrawable();

    stateNormalDrawable.setColor(ResourceManager.getAccentDefault(getContext()));
    stateNormalDrawable.setShape(GradientDrawable.OVAL);

    stateDisabledDrawable.setColor(ResourceManager.getButtonDisabled(getContext()));
    stateDisabledDrawable.setShape(GradientDrawable.OVAL);

    // prepare classic drawable :)
    StateListDrawable drawable = new StateListDrawable();
    // A state list uses the first matching entry, so the disabled entry must come before the empty
    // state set, which matches every state.
    drawable.addState(new int[]{-android.R.attr.state_enabled}, stateDisabledDrawable);
    drawable.addState(new int[]{}, stateNormalDrawable);
    return drawable;
  }

  // check for text change and disable button if needed
  private TextWatcher onTableInputTextWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      // Nothing to do
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      // Enabled exactly when the field is not empty: typing "7" enables it and deleting back to ""
      // disables it. Any edit also clears an error that is showing.
      buttonDone.setEnabled(charSequence.length() != 0);
      viewTableInput.removeError();
    }

    @Override
    public void afterTextChanged(Editable editable) {
      // Nothing to do
    }
  };

  // Done button click handler
  private View.OnClickListener onDoneButtonClick = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      // Validate the number
      if (coreModule.getCurrentArea().getSingularPointByNumber(viewTableInput.getInputText()) == 0) {
        // The current area returning 0 for the typed number counts as an unknown number, so the
        // error is shown and the panel stays open.
        viewTableInput.setErrorWithText(getString("wrong_number"));
        return;
      }

      Utils.hideKeyboard(getActivity());

      // Save number in CoreModule
      coreModule.setCurrentSingularPoint(viewTableInput.getInputText());

      // Fade out animation
      animateFade(scrollViewTable, layoutContainer, false);
      // The 300 ms delay lets the fade-out started above play before the coordinator is told that
      // a table was entered.
      new Handler(Looper.getMainLooper()).postDelayed(() -> popupCordinator.onTableEntered(), 300);
      // Removing the backdrop listener stops a tap during the delay from starting a second fade
      // and callback.
      scrollViewTable.setOnTouchListener(null);
    }
  };

  // Listen for touch event on Transparent part of the screen
  @SuppressLint("ClickableViewAccessibility")
  private View.OnTouchListener onScrollViewTouch = new View.OnTouchListener() {
    // Only ACTION_UP dismisses the panel, and that event is consumed. ACTION_DOWN, moves and other
    // actions return false.
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
      // If action pressed
      if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
        // Hide soft keyboard
        Utils.hideKeyboard(getActivity());

        // Fade out animation
        animateFade(scrollViewTable, layoutContainer, false);
        // This path finishes the whole activity, after the same 300 ms delay as the done path.
        new Handler(Looper.getMainLooper()).postDelayed(() -> popupCordinator.finishActivity(), 300);
        scrollViewTable.setOnTouchListener(null);
        return true;
      }
      return false;
    }
  };

  /**
   * Runs the same hide, fade and listener removal as a backdrop tap, but the delayed call is
   * popupCordinator.onBackPress.
   */
  @Override
  public boolean onBackPressed() {
    Utils.hideKeyboard(getActivity());
    animateFade(scrollViewTable, layoutContainer, false);
    new Handler(Looper.getMainLooper()).postDelayed(() -> popupCordinator.onBackPress(), 300);
    scrollViewTable.setOnTouchListener(null);
    return false;
  }
}

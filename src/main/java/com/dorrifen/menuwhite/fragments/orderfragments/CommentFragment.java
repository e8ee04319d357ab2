/*
 * Popup screen for entering special instructions for one item. The item arrives as a parcelable
 * argument, its existing comment fills the text area, and the keyboard opens on that input once
 * the view is created. Saving logs an analytics event and hands the trimmed text to the popup
 * coordinator. If no venue is current when the fragment attaches, the popup activity is finished
 * instead.
 */
package com.dorrifen.menuwhite.fragments.orderfragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.activities.BaseActivity;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.type.OrderType;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton;
import com.dorrifen.menuwhite.views.molecules.textareaview.TextAreaView;
import com.dorrifen.sdk.models.items.Item;

public class CommentFragment extends BaseFragment {
  private Item item;
  private RelativeLayout layoutContainer;
  private TextAreaView textAreaView;
  private MenuButton doneButton;
  private boolean isCommentFragment;

  @Override
  public void onAttach(Context context) {
    // The item is read before super.onAttach; with no arguments or no entry it stays null, and
    // initData then passes null to the text area.
    item = getArguments() != null ? (Item) getArguments().getParcelable("bundle_item") : null;
    super.onAttach(context);
    if (coreModule.getCurrentVenue() == null) {
      popupCordinator.finishActivity();
    }
  }

  @Override
  public int getScreenName() {
    return R.string.analytics_give_instructions;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_comment, container, false);
    return initView(view);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // Fills the input from the item's comment before the keyboard is opened on that same input.
    initData();
    Utils.showKeyboard(getContext(), textAreaView.getInputComment());
    popupCordinator.setStatusbarStyle(true);
  }

  @Override
  public void onPause() {
    super.onPause();
    // Hiding the keyboard on pause keeps it from staying open over whatever replaces this screen.
    Utils.hideKeyboardFrom(getContext(), textAreaView.getInputComment());
  }

  private View initView(View view) {
    layoutContainer = view.findViewById(R.id.layout_container);
    textAreaView = view.findViewById(R.id.text_area_comment);
    doneButton = view.findViewById(R.id.done_button);
    doneButton.setTitle(getString("save"));
    doneButton.setButtonContentDescription(AccessibilityHandler.get().getCallback().getCommentSaveButton());

    view.findViewById(R.id.comment_scroll_view).setBackgroundColor(ResourceManager.getBackgroundPoop(getContext()));
    setBackground();
    // The character cap comes from the venue integration. It is skipped while no venue is set, as
    // the popup is then closing.
    if (coreModule.getCurrentVenue() != null) {
      textAreaView.setMaximumCharacters(coreModule.getCurrentVenue().getIntegration().getMaxCommentLimit());
    }
    textAreaView.setErrorMenuTextContentDescription(AccessibilityHandler.get().getCallback().getCommentBottomLabel());
    textAreaView.setInputContentDescription(AccessibilityHandler.get().getCallback().getCommentTextView());
    doneButton.setOnClickListener(v -> {
        Context context = getApplicationContext();
        // The event records the untrimmed text, while onCommentDone receives it trimmed. For input
        // "  no onions " the event keeps the spaces and the coordinator gets "no onions".
        analyticsCallback.logEventData(new EventData.Builder(OrderType.SAVE_INSTRUCTIONS)
            .addCustomAttribute(Attributes.SOURCE_PAGE.value(context), getString(getScreenName()))
            .addCustomAttribute(Attributes.LINK_LOCATION.value(context),
                LinkLocations.SAVE_INSTRUCTIONS_BUTTON.value(context))
            .addCustomAttribute(Attributes.INSTRUCTIONS_TEXT.value(context), textAreaView.getInputText())
            .addCustomAttributes(Utils.getAnalyticsAttributesForItem(context, item))
            .build());
        popupCordinator.onCommentDone(textAreaView.getInputText().trim());
      }
    );
    setActionbarStyle();
    return view;
  }

  /**
   * The container and the text area take the default background, while the scroll view behind them
   * uses the other background color set in initView.
   */
  private void setBackground() {
    layoutContainer.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
    textAreaView.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
  }

  private void setActionbarStyle() {
    // The host must be a BaseActivity, because its action bar style decides the top padding.
    int style= ((BaseActivity)getActivity()).getActionBarStyle();
    popupCordinator.setToolbarTitle(getString("special_instructions"));
    // Style 0 moves the content below the action bar and the status bar by using the sum of their
    // sizes as top padding. Any other style uses no top padding. Left, right and bottom padding
    // are kept as they were.
    layoutContainer.setPadding(layoutContainer.getPaddingLeft(), ((style == 0)? (actionBarSize + statusBarSize) : 0),layoutContainer.getPaddingRight(), layoutContainer.getPaddingBottom());}

  private void initData() {
    isCommentFragment = true;
    textAreaView.setText(item != null ? item.getComment() : null);
  }
}

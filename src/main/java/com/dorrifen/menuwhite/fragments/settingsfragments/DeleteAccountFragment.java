/*
 * Shows the account-deletion screen in settings: a heading, body text, a bullet list, a note with
 * tappable privacy-policy text, and a delete button. The SettingsViewModel is created in onCreate.
 * onCreateView registers observers on its LiveData, then initView fills the views. The button
 * opens a confirmation dialog. Confirming puts the button into a processing state, slides in the
 * notification view and asks the view model to delete the account. Success shows a toast and
 * finishes the activity with RESULT_OK. An error restores the button and is reported through
 * ErrorHelper.
 */
package com.dorrifen.menuwhite.fragments.settingsfragments;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.dorrifen.menuwhite.ErrorHelper;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.activities.BaseActivity;
import com.dorrifen.menuwhite.activities.SettingsActivity;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.utils.AlertDialogUtils;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.viewmodels.SettingsViewModel;
import com.dorrifen.menuwhite.viewmodels.SettingsViewModelFactory;
import com.dorrifen.menuwhite.views.custom.MenuScrollView;
import com.dorrifen.menuwhite.views.custom.MenuToast;
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.menuwhite.views.molecules.headingviews.DefaultHeadingView;
import com.dorrifen.menuwhite.views.molecules.notification.NotificationItemView;
import com.dorrifen.menuwhite.views.molecules.paragraphview.ParagraphBulletView;
import com.dorrifen.sdk.resources.StringResourceParameter;

/**
 * <p>
 * Fragment to display delete account screen in settings
 */
public class DeleteAccountFragment extends BaseFragment {

  // UI
  private MenuButton buttonDeleteAccount;
  /**
   * Passed with the button to setProcessingBackground when deletion starts and again when it
   * fails.
   */
  private LinearLayout layoutContainer;
  /**
   * Delete-timing notice; it is slid in when deletion starts.
   */
  private NotificationItemView notificationItemView;

  // View model
  private SettingsViewModel viewModel;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Scoped to this fragment; the factory supplies the application and the shared coreModule. The
    // loyalty check and the delete request both go through this view model.
    viewModel = new ViewModelProvider(this, new SettingsViewModelFactory(requireActivity().getApplication(), coreModule)).get(SettingsViewModel.class);
  }

  /*
   * LifeCycle Events
   * -------------------
   */

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    getActiveCoordinator().setToolbarDividerVisibility(View.INVISIBLE);
    getActiveCoordinator().setToolbarTitle("");

    // Observers are registered before the view is returned but are bound to the view lifecycle, so
    // they stop with the view and are added again on the next onCreateView.
    observeData();

    return initView(inflater.inflate(R.layout.fragment_delete_account, container, false));
  }

  @Override
  public void onResume() {
    super.onResume();
    // The title is cleared on every resume, not only at view creation, for example after returning
    // from the privacy page this screen can open.
    getActiveCoordinator().setToolbarTitle("");
  }

  /**
   * <p>
   * Method to initialize delete account fragment view
   *
   * @return Fragment view
   */
  private View initView(View view) {
    layoutContainer = view.findViewById(R.id.delete_account_container);
    MenuScrollView scrollView = view.findViewById(R.id.delete_account_scroll_view);
    DefaultHeadingView textViewTitle = view.findViewById(R.id.tv_delete_account_title);
    MenuTextView textViewDescription = view.findViewById(R.id.tv_delete_account_description);
    MenuTextView textViewNote = view.findViewById(R.id.tv_delete_account_note);
    notificationItemView = view.findViewById(R.id.notification_view_delete_account);

    notificationItemView.setNotificationBodyText(getString("delete_account_time"));
    // content description
    notificationItemView.setContentDescription(AccessibilityHandler.get().getCallback().getDeleteAccountInfoParagraphCell());
    // The whole cell and its inner text get separate accessibility descriptions.
    notificationItemView.setTextContentDescription(AccessibilityHandler.get().getCallback().getDeleteAccountInfoParagraph());

    textViewTitle.setTitle(getString("delete_account"));
    textViewTitle.setDividerStyle(3);
    // content description
    textViewTitle.setContentDescription(AccessibilityHandler.get().getCallback().getDeleteAccountHeaderTitleLabel());

    textViewDescription.setText(getString("delete_account_body"));
    // content description
    textViewDescription.setContentDescription(AccessibilityHandler.get().getCallback().getDeleteAccountHeaderDescriptionLabel());

    textViewNote.setText(preparePrivacySpan());
    // The movement method routes taps to the ClickableSpans set in prepareSpan; without it the
    // spans are drawn but never receive clicks.
    textViewNote.setMovementMethod(LinkMovementMethod.getInstance());

    // getActivity is cast to BaseActivity, so the host activity must be one.
    scrollView.animateHeadingViewToActionBar((BaseActivity) getActivity(), getActiveCoordinator(), false);

    if (getActivity() != null) {
      // The two flags are OR-ed: the keyboard state is set to always visible, and the window
      // resizes to make room for the keyboard.
      getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    buttonDeleteAccount = view.findViewById(R.id.button_delete_account);
    buttonDeleteAccount.setTitle(getString("delete_account"));
    // content description
    buttonDeleteAccount.setButtonContentDescription(AccessibilityHandler.get().getCallback().getDeleteAccountButton());
    // A tap only opens the confirmation dialog; nothing is deleted until the user confirms.
    buttonDeleteAccount.setOnClickListener(button -> showConfirmationDialog());

    prepareBullets(view);

    view.findViewById(R.id.delete_account_root).setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
    view.findViewById(R.id.delete_account_items_layout).setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));

    return view;
  }

  /**
   * @param view that contains bullets
   */
  private void prepareBullets(View view) {
    // The four fixed bullets share the negative icon and the same pair of accessibility strings;
    // only their text keys differ.
    ParagraphBulletView bulletView = view.findViewById(R.id.delete_account_bullet_one);
    populateParagraphBullets(bulletView, getString("delete_account_bullet_1"));
    // content description
    populateParagraphBulletsContentDescription(bulletView, AccessibilityHandler.get().getCallback().getDeleteAccountInfoBulletCell(), AccessibilityHandler.get().getCallback().getDeleteAccountInfoBulletCellText());

    bulletView = view.findViewById(R.id.delete_account_bullet_two);
    populateParagraphBullets(bulletView, getString("delete_account_bullet_2"));
    // content description
    populateParagraphBulletsContentDescription(bulletView, AccessibilityHandler.get().getCallback().getDeleteAccountInfoBulletCell(), AccessibilityHandler.get().getCallback().getDeleteAccountInfoBulletCellText());

    bulletView = view.findViewById(R.id.delete_account_bullet_three);
    populateParagraphBullets(bulletView, getString("delete_account_bullet_3"));
    // content description
    populateParagraphBulletsContentDescription(bulletView, AccessibilityHandler.get().getCallback().getDeleteAccountInfoBulletCell(), AccessibilityHandler.get().getCallback().getDeleteAccountInfoBulletCellText());

    bulletView = view.findViewById(R.id.delete_account_bullet_four);
    populateParagraphBullets(bulletView, getString("delete_account_bullet_4"));
    // content description
    populateParagraphBulletsContentDescription(bulletView, AccessibilityHandler.get().getCallback().getDeleteAccountInfoBulletCell(), AccessibilityHandler.get().getCallback().getDeleteAccountInfoBulletCellText());

    // The loyalty bullet is handled last and on its own, because whether it shows depends on the
    // loyalty state and balance.
    prepareLoyaltyBullet(view, getContext());
  }

  /**
   * Method responsible to populate paragraph bullets
   *
   * @param bulletView its the bullet itself
   * @param text       its the text that is displayed in the bullet
   */
  private void populateParagraphBullets(ParagraphBulletView bulletView, String text) {
    // Looks up the branded "bullet_negative" asset and also gets the bundled bullet drawable;
    // setImage receives both.
    String asset = brandResourceManager.getAsset(getContext(), "bullet_negative");
    Drawable drawable = DrawablesUtil.getIconBulletNegative(getContext());

    bulletView.setTitle(text);
    bulletView.setImage(asset, drawable);
  }

  /**
   * Method responsible to populate {@link com.dorrifen.menuwhite.views.molecules.paragraphview.ParagraphBulletView} accessibility descriptions
   *
   * @param bulletView      its the bullet itself
   * @param cellDescription its description for the bullet cell
   * @param textDescription its description for the bullet label
   */
  private void populateParagraphBulletsContentDescription(ParagraphBulletView bulletView, String cellDescription, String textDescription) {
    bulletView.setContentDescription(cellDescription);
    bulletView.setTitleContentDescription(textDescription);
  }

  /**
   * Method responsible to prepare and populate bullet with loyalty if available loyalty
   *
   * @param view    its the parent view where {@link ParagraphBulletView} exists
   * @param context its the context used to load the images
   */
  private void prepareLoyaltyBullet(View view, Context context) {
    ParagraphBulletView bulletViewLoyalty = view.findViewById(R.id.delete_account_bullet_loyalty);

    // Show loyalty bullet only if loyalty is enabled and the points balance is not zero
    if (viewModel.hasEnabledLoyalty()) {
      int balance = coreModule.getPointsBalance();
      // With loyalty enabled, a zero balance hides the bullet. When loyalty is not enabled this
      // method changes nothing, so the bullet keeps its visibility from the layout.
      if (balance == 0) {
        bulletViewLoyalty.setVisibility(View.GONE);
      } else {
        bulletViewLoyalty.setVisibility(View.VISIBLE);

        // A balance of 1 uses "point" and any other non-zero balance uses the plural. For example,
        // 250 gives "points_plural" as loyalty_points_name and "250" as number.
        String loyalty = (balance == 1) ? getString("point") : getString("points_plural");
        bulletViewLoyalty.setTitle(getString("delete_account_bullet_loyalty", new StringResourceParameter("loyalty_points_name", loyalty), new StringResourceParameter("number", String.valueOf(coreModule.getPointsBalance()))));

        bulletViewLoyalty.setImage(brandResourceManager.getAsset(context, "bullet_negative"), DrawablesUtil.getIconBulletNegative(getContext()));
      }
    }
  }

  private Spannable preparePrivacySpan() {
    // The note template gets the same two strings that prepareSpan later searches for, so they
    // appear word for word in the text to be styled.
    String note = getString("note");
    String privacyPolicy = getString("privacy_policy");
    String notePrivacy = getString("delete_account_note", new StringResourceParameter("note", note), new StringResourceParameter("privacy_policy", privacyPolicy));
    return prepareSpan(notePrivacy, privacyPolicy, note, getPrivacyPolicySpan(), getNoteSpan());
  }

  private Spannable prepareSpan(String fullText, String privacyPolicy, String note, ClickableSpan privacyPolicySpan, ClickableSpan noteSpan) {
    Spannable wordToSpan = new SpannableString(fullText);
    // indexOf finds only the first occurrence. In "Note: see Privacy Policy", "Privacy Policy"
    // starts at 10, so its spans cover 10 to 24. Each phrase gets three spans: a click handler,
    // the default font color and bold.
    int startSpan = fullText.indexOf(privacyPolicy);
    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
    wordToSpan.setSpan(privacyPolicySpan, startSpan, startSpan + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    wordToSpan.setSpan(new ForegroundColorSpan(ResourceManager.getFontDefaultColor(getContext())), startSpan, startSpan + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    wordToSpan.setSpan(new StyleSpan(Typeface.BOLD), startSpan, startSpan + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    // The note phrase is located and styled the same way as the privacy phrase.
    startSpan = fullText.indexOf(note);
    wordToSpan.setSpan(noteSpan, startSpan, startSpan + note.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    wordToSpan.setSpan(new ForegroundColorSpan(ResourceManager.getFontDefaultColor(getContext())), startSpan, startSpan + note.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    wordToSpan.setSpan(new StyleSpan(Typeface.BOLD), startSpan, startSpan + note.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    return wordToSpan;
  }

  @NonNull
  private ClickableSpan getNoteSpan() {
    // Drawn like the privacy link but does nothing when clicked; the underline from the default
    // link styling is turned off afterwards.
    return new ClickableSpan() {
      @Override
      public void updateDrawState(@NonNull TextPaint textPaint) {
        super.updateDrawState(textPaint);
        textPaint.setUnderlineText(false);
      }

      @Override
      public void onClick(@NonNull View widget) {
        // no operation
      }
    };
  }

  @NonNull
  private ClickableSpan getPrivacyPolicySpan() {
    return new ClickableSpan() {
      @Override
      public void onClick(@NonNull View widget) {
        // Starts SettingsActivity with the extra settings_legal_pages set to settings_privacy.
        Intent intent = new Intent(getActivity(), SettingsActivity.class);
        intent.putExtra("settings_legal_pages", "settings_privacy");
        startActivity(intent);
      }

      @Override
      public void updateDrawState(@NonNull TextPaint textPaint) {
        // super applies the default link styling first; only the underline is then removed.
        super.updateDrawState(textPaint);
        textPaint.setUnderlineText(false);
      }
    };
  }

  /**
   * <p>
   * Method that display chose to confirm delete account
   */
  private void showConfirmationDialog() {
    // Passes the title, the body, then the "delete" and "cancel" labels. The listener after the
    // first null runs handleDeleteAccount. The last callback receives the dialog and makes its
    // negative button bold.
    AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(getActivity(), getString("delete_account_dialog_title"), getString("delete_account_dialog_body"), getString("delete"), getString("cancel"), null, button -> handleDeleteAccount(), null, dialogInterface -> {
      // The cast is needed to reach getButton, so the dialog passed in must be an AlertDialog.
      AlertDialog alert = (AlertDialog) dialogInterface;
      Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
      nbutton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    });
  }

  /**
   * <p>
   * Method that handle delete functionality
   */
  private void handleDeleteAccount() {
    // The button enters the processing state with "just_a_moment", the notice slides in, and then
    // the request is sent. The result comes back through the observers set up in observeData.
    setProcessingBackground(buttonDeleteAccount, true, getString("just_a_moment"), layoutContainer);
    slideInNotificationLinkAnimation(notificationItemView);
    viewModel.deleteCustomerAccount();
  }

  /**
   * <p>
   * Method for Data observation from viewModel
   */
  private void observeData() {
    viewModel.prepareDeleteAccount.observe(getViewLifecycleOwner(), aVoid -> {
      // On success, a toast in the system success color appears at the bottom. Then the activity
      // finishes with RESULT_OK and no data.
      MenuToast.LENGTH_SHORT.makeText(getContext(), getString("delete_account_confirmation"), Gravity.BOTTOM, ResourceManager.getSystemSuccess(getContext()));
      getActiveCoordinator().finishActivity(Activity.RESULT_OK, null);
    });
    // A failed delete gives the button back and shows the error, so the user can try again.
    viewModel.showDeleteAccountError.observe(getViewLifecycleOwner(), error -> {
      setProcessingBackground(buttonDeleteAccount, false, getString("delete_account"), layoutContainer);
      ErrorHelper.handleError(getContext(), error);
    });
  }

  /**
   * <p>
   * Method for animating in notification view
   *
   * @param view to animate
   */
  private void slideInNotificationLinkAnimation(View view) {
    // Hidden first so it isn't drawn at its final position during the 100 ms start offset;
    // onAnimationStart makes it visible.
    view.setVisibility(View.GONE);

    // Slides up to its own position from below, starting the button's height plus 70 dp lower. A
    // 144 px button at 3x density starts 144 + 210 = 354 px down.
    TranslateAnimation animate = new TranslateAnimation(0, 0, buttonDeleteAccount.getHeight() + Utils.convertDpToPx(getContext(), 70), 0);
    animate.setDuration(150);
    animate.setInterpolator(new LinearInterpolator());
    animate.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        view.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // After the slide, the button's top margin grows from 0 to margin_12 over 50 ms. Counting
        // the offset, the sequence takes 100 + 150 + 50 = 300 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, getResources().getDimensionPixelOffset(R.dimen.margin_12));
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(50);
        valueAnimator.addUpdateListener(updateListener -> {
          int animatedValue = (int) updateListener.getAnimatedValue();
          // Each animation frame sets the button's top margin to the current value.
          buttonDeleteAccount.setButtonTopMargine(animatedValue);
        });
        valueAnimator.start();
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });
    // The 100 ms offset delays the slide, and onAnimationStart fires only after it.
    animate.setStartOffset(100);
    view.startAnimation(animate);
  }
}

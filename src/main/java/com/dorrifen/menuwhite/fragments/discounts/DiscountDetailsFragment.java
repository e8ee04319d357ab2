/*
 * Shows one discount (a coupon, reward or promotion) taken from the fragment arguments, and lets
 * the user pick where to redeem it: cash register, mobile app or kiosk. onAttach reads the
 * discount, and onCreateView styles the bars and binds the views, icons, hero image and
 * disclaimer. onViewCreated calls setData once a current or nearby venue exists, or after a
 * directory search answers. setData sets which channel cards show, fills the heading, then
 * branches by discount type; coupons fetch their remaining uses from the server. Click listeners
 * log analytics and hand navigation to popupCordinator, and order-type choices return either
 * directly or through onActivityResult into handleOrderTypeResult.
 */
package com.dorrifen.menuwhite.fragments.discounts;

import static android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.util.CollectionUtils;
import com.dorrifen.menuwhite.ErrorHelper;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.activities.BaseActivity;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.models.analytics.AnalyticsCustomAttributes;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.attributes.CouponAttributes;
import com.dorrifen.menuwhite.models.analytics.attributes.DiscountAttributes;
import com.dorrifen.menuwhite.models.analytics.attributes.PromotionAttributes;
import com.dorrifen.menuwhite.models.analytics.attributes.RewardAttributes;
import com.dorrifen.menuwhite.models.analytics.type.CouponsType;
import com.dorrifen.menuwhite.models.analytics.type.IType;
import com.dorrifen.menuwhite.models.analytics.type.PromotionsType;
import com.dorrifen.menuwhite.models.analytics.type.RewardsType;
import com.dorrifen.menuwhite.utils.AlertDialogUtils;
import com.dorrifen.menuwhite.utils.CurrencyUtils;
import com.dorrifen.menuwhite.utils.DiscountUtils;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.TypefaceProvider;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.CustomTypefaceSpan;
import com.dorrifen.menuwhite.views.Font;
import com.dorrifen.menuwhite.views.MenuProgressBar;
import com.dorrifen.menuwhite.views.custom.MenuScrollView;
import com.dorrifen.menuwhite.views.elements.imageview.MenuNetworkImageView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.menuwhite.views.molecules.configure.ConfigureView;
import com.dorrifen.menuwhite.views.molecules.discount.DiscountConditionSectionView;
import com.dorrifen.menuwhite.views.molecules.headingviews.DefaultHeadingView;
import com.dorrifen.menuwhite.views.molecules.notification.NotificationItemView;
import com.dorrifen.sdk.models.Channel;
import com.dorrifen.sdk.models.ChannelType;
import com.dorrifen.sdk.models.Coupon;
import com.dorrifen.sdk.models.Discount;
import com.dorrifen.sdk.models.DiscountCondition;
import com.dorrifen.sdk.models.DiscountType;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.models.Promotion;
import com.dorrifen.sdk.models.Reward;
import com.dorrifen.sdk.models.Venue;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.DiscountStatusResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetDirectorySearchResponse;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;
import com.dorrifen.sdk.utils.DateUtils;
import com.dorrifen.sdk.utils.LastDeliveryAddressUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Most methods read discount directly, so the arguments must carry a Discount under
 * bundle_discount_object before the view is built.
 */
public class DiscountDetailsFragment extends BaseFragment {

	// region View
	private MenuScrollView scrollView;
	/**
	 * Hero image for the discount's medium thumbnail; its height is fixed to a 3:2 box after the
	 * first layout pass.
	 */
	private MenuNetworkImageView coupounNetworkImage;
	private DefaultHeadingView headingView;
	/**
	 * Created only in setupDiscountConditionView, when the discount has conditions; otherwise it
	 * stays null and the heading's additional info is removed instead.
	 */
	private DiscountConditionSectionView discountConditionSectionView;
	/**
	 * Shown when either the POS channel or the POS integration channel is enabled;
	 * onCashRegisterClicked then picks between a confirm dialog and the overlay.
	 */
	private ConfigureView configureCashRegister;
	private ConfigureView configureMobileApp;
	private ConfigureView configureKioskCoupon;
	private ConfigureView configurePosIntegration;
	/**
	 * Holds the disclaimer with its link line; for rewards it is hidden while the points balance
	 * is below the cost.
	 */
	private MenuTextView textViewDisclaimer;
	/**
	 * Used only by the reward branch, where it is visible exactly when the balance is below the
	 * point cost.
	 */
	private NotificationItemView viewNotification;
	/**
	 * Hidden at the start of setData, so it stays visible until a venue is known or the directory
	 * search succeeds.
	 */
	private MenuProgressBar progressBar;
	// endregion

	// region Data
	private Discount discount;
	// endregion

	// region LifeCycle methods
	@Override
	public void onAttach(Context context) {
		// Read before calling super so the discount is set when the base class attach runs;
		// without arguments the field stays null, and getScreenName and initView dereference it.
		discount = getArguments() != null ? getArguments().getParcelable("bundle_discount_object") : null;
		super.onAttach(context);
	}

	@Override
	public int getScreenName() {
		// The chosen resource is also used as the SOURCE_PAGE value in every analytics event
		// below; a type outside the three cases falls through to the empty screen name.
		switch (discount.getType()) {
			case COUPON: return R.string.analytics_coupon_preview;
			case REWARD: return R.string.analytics_reward_preview;
			case PROMOTION: return R.string.analytics_promotion_preview;
		}

		return R.string.analytics_empty_screen_name;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Calls resetSelectedChannal on every resume, so the discount's selected-channel state is
		// reset each time this screen returns to the front, including after the overlay or POS
		// redemption flows started from the click listeners.
		if (this.discount != null) this.discount.resetSelectedChannal();
	}

	@Override
	public Map<String, String> getAnalyticsCustomAttributes() {
		// Without a context or a discount the caller gets null rather than an empty map.
		if (getContext() != null && discount != null) {
			return Utils.getAnalyticsAttributesForDiscount(getContext(), discount);
		}

		return null;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Runs before inflation so the action bar overlay and status bar style already match
		// whether the discount has an image.
		setActionAndStatusBar();

		return initView(inflater.inflate(R.layout.fragment_coupons_details, container, false));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Prefers the current venue and falls back to the nearby one; setData runs only once some
		// venue is known or the directory search has answered.
		Venue venue = coreModule.getCurrentVenue();
		if (venue == null) {
			venue = coreModule.getNearbyVenue();
		}

		if (venue != null) {
			setData();
		} else {
			coreModule.postDirectorySearchAsync(new Response.Listener<GetDirectorySearchResponse>() {
				@Override
				public void onResponse(GetDirectorySearchResponse venueList) {
					// The search result itself is not read, only its completion; isVisible guards
					// against the answer arriving after the fragment is hidden, since setData
					// touches views.
					if (isVisible()) setData();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// On failure setData never runs, so the progress bar stays up and the cards
					// keep their layout visibility.
					ErrorHelper.handleError(getContext(), error);
				}
			});
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Resets the overlay colour set by setActionAndStatusBar when the view goes away.
		popupCordinator.setLeftActionbarButtonColorOverlay(0);
	}
	// endregion

	// region Private methods
	@Override
	public void onUpdateView() {
		super.onUpdateView();
		if (!isViewDestroyed() && getContext() != null) {
			setActionAndStatusBar();
		}
	}

	private void setActionAndStatusBar() {
		// isNoImage is true when there is no discount, no image, or a null or empty medium
		// thumbnail; an empty thumbnail gives overlay 0 and the no-image status bar style, while a
		// URL gives the default background colour as overlay.
		boolean isNoImage = discount == null || discount.getImage() == null || discount.getImage().getThumbnailMedium() == null || discount.getImage().getThumbnailMedium().isEmpty();
		popupCordinator.setLeftActionbarButtonColorOverlay(isNoImage ? 0 : ResourceManager.getBackgroundDefault(getContext()));
		popupCordinator.setStatusbarStyle(isNoImage);
	}

	private View initView(View parent) {
		// Status bar starts at colour 0 and is only replaced below when there is no image.
		popupCordinator.setStatusbarColor(0);
		scrollView = parent.findViewById(R.id.scroll_view);
		coupounNetworkImage = parent.findViewById(R.id.coupons_img);
		headingView = parent.findViewById(R.id.heading_view_image_description);
		configureCashRegister = parent.findViewById(R.id.view_configure_cash_register);
		configureMobileApp = parent.findViewById(R.id.view_configure_mobile_app);
		configureKioskCoupon = parent.findViewById(R.id.view_configure_kiosk);
		configurePosIntegration = parent.findViewById(R.id.view_configure_pos_integration);

		textViewDisclaimer = parent.findViewById(R.id.text_view_disclaimer);
		viewNotification = parent.findViewById(R.id.view_notification);

		progressBar = parent.findViewById(R.id.progress_bar);

		// The scroll view moves the heading into the action bar as it scrolls; the cast requires
		// the host activity to be a BaseActivity.
		scrollView.animateHeadingViewToActionbarFullscreen((BaseActivity)getActivity(), popupCordinator);

		configureMobileApp.setContentDescription(AccessibilityHandler.get().getCallback().getCouponMobileCardButton());
		configureKioskCoupon.setContentDescription(AccessibilityHandler.get().getCallback().getCouponKioskCardButton());
		configureCashRegister.setContentDescription(AccessibilityHandler.get().getCallback().getCouponPosCardButton());
		configurePosIntegration.setContentDescription(AccessibilityHandler.get().getCallback().getCouponPosIntegratedCardButton());

		// The cash register description depends on isPosOnly: discount_will_expire_message when
		// true, show_to_cashier otherwise.
		configureButtons(configureCashRegister, getString("use_at_cash_register"),
		                 discount.isPosOnly() ?
		                 getString("discount_will_expire_message") :
		                 getString("show_to_cashier"),
						 brandResourceManager.getAsset(getContext(), "offline_coupon"),
						 DrawablesUtil.getIconOfflineCoupon(getContext()),
						 onCashRegisterClicked);

		configureButtons(configureMobileApp, getString("use_discount_in_mobile_title"),
		                 getString("use_discount_in_mobile_description"),
		                 brandResourceManager.getAsset(getContext(), "online_coupon"),
		                 DrawablesUtil.getIconOnlineCoupon(getContext()),
		                 onMobileAppClicked);

		configureButtons(configureKioskCoupon, getString("use_discount_on_kiosk_title"),
		                 getString("use_discount_on_kiosk_description"),
		                 brandResourceManager.getAsset(getContext(), "kiosk_coupon"),
		                 DrawablesUtil.getIconKioskCoupon(getContext()),
		                 onUseOnKioskClicked);

		handleCouponImage();

		// Without a hero image the content is pushed below the action bar and status bar by their
		// combined heights, and both bars take the default background so the heading stays on a
		// solid colour.
		if (discount.getImage().getThumbnailMedium().isEmpty()) {
			parent.setPadding(0, actionBarSize + statusBarSize, 0, 0);
			popupCordinator.setStatusbarColor(ResourceManager.getBackgroundDefault(getContext()));
			popupCordinator.setActionbarColor(ResourceManager.getBackgroundDefault(getContext()));
		}

		spanDisclaimerText();

		parent.findViewById(R.id.discount_details_layout).setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
		setBackground();
		return parent;
	}

	private void setBackground() {
		headingView.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
	}

	/**
	 * Sets title, description, icon (a brand asset name plus a DrawablesUtil drawable), style 1,
	 * margin_8 top and bottom padding with no side padding, and the click listener; visibility is
	 * decided later in setData.
	 */
	private void configureButtons(final ConfigureView button, final String title, final String description, final String assetName, Drawable defaultDrawable, View.OnClickListener listener) {
		button.setTitle(title);
		button.setDescription(description);
		button.setIconDrawable(assetName, defaultDrawable);
		button.setStyle(1);
		button.setPadding(0, getResources().getDimensionPixelSize(R.dimen.margin_8), 0,  getResources().getDimensionPixelSize(R.dimen.margin_8));
		button.setOnClickListener(listener);
	}

	/**
	 * Loads the medium thumbnail center-fit with the hero overlay; the layout listener runs once,
	 * e.g. a 1080 px wide screen gives a 720 px height, then removes itself so later layouts don't
	 * reapply it.
	 */
	private void handleCouponImage() {
		coupounNetworkImage.setRectangleShapeImage();
		coupounNetworkImage.useHeroOverlay();
		coupounNetworkImage.setImageUrlCenterFit(discount.getImage().getThumbnailMedium(), false);
		coupounNetworkImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				coupounNetworkImage.getLayoutParams().height = (int) (Utils.getScreenWidth() / 1.5);
				coupounNetworkImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});

	}

	/**
	 * Fills title, info and description; only rewards get a price line, others get an empty info
	 * that the coupon and promotion handlers may overwrite.
	 */
	private void handleHeadingTitle() {
		headingView.setTitle(discount.getName());
		headingView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getCouponNameLabel());

		String price = "";
		if (discount.getType() == DiscountType.REWARD) {
			// price_with_points gets the price, the point cost as number, and points_plural only
			// when loyalty is on; e.g. a free reward costing 150 points gets price_free and number
			// 150.
			price = getString("price_with_points", getRewardPriceString(),
					new StringResourceParameter("number", Integer.toString(((Reward)discount).getPointCost())),
					new StringResourceParameter("points", coreModule.hasLoyalty() ? getString("points_plural") : ""));
		}
		headingView.setInfo(price);
		headingView.setInfoContentDescription(AccessibilityHandler.get().getCallback().getCouponUsesLeftLabel());

		headingView.setDescription(discount.getDescription());
		headingView.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().getCouponDescriptionLabel());
		headingView.setDividerStyle(2);
	}

	/**
	 * A reduction price of 0 gives price_free; otherwise the amount is formatted, with brand
	 * currency and country settings only when both brand and country are known.
	 */
	private StringResourceParameter getRewardPriceString() {
		if (discount.getReductionPrice() == 0) {
			return new StringResourceParameter("price", StringResourceManager.get().getString("price_free"));
		}

		if (coreModule.getBrand() == null || coreModule.getCountry() == null) {
			return new StringResourceParameter("price", CurrencyUtils.getFormattedLocalizedCurrency(discount.getReductionPrice()));
		} else {
			return new StringResourceParameter("price", CurrencyUtils.getFormattedLocalizedCurrency(discount.getReductionPrice(),
			                                                                                        coreModule.getBrand().getCurrency(),
			                                                                                        coreModule.getCountry().getCurrencySettings()));
		}
	}

	/**
	 * Coupons use coupon_disclaimer_text; rewards and promotions use reward_disclaimer_text.
	 */
	private void spanDisclaimerText() {
		String disclamerString = getString(discount.getType() == DiscountType.COUPON ? "coupon_disclaimer_text" : "reward_disclaimer_text");
		String clickableString = getString("show_participating_restaurants");
		// Joins disclaimer and link label with a newline; e.g. "Terms" and "Venues" give
		// "Terms\nVenues" and indexOfLink 6.
		String combinedString = String.format("%s".concat("\n").concat("%s"), disclamerString, clickableString);

		// indexOf returns the first match, so if the disclaimer already contains the link label
		// the semibold span starts at that earlier spot.
		int indexOfLink = combinedString.toString().indexOf(clickableString);

		SpannableString spannableString = new SpannableString(combinedString);

		// The clickable span covers the whole text, so a tap anywhere in the disclaimer opens the
		// venue list, not just the link line.
		spannableString.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				// Drops underline and background highlight so the text keeps the plain look; its
				// colour comes from the ForegroundColorSpan below.
				ds.bgColor = 0;
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
				// Passes true here, while handleOrderTypeResult passes false for the same
				// destination.
				popupCordinator.onGoToCouponListOfVenuesFragment(discount, true);
			}

		}, 0, spannableString.length(), SPAN_EXCLUSIVE_EXCLUSIVE);

		spannableString.setSpan(new ForegroundColorSpan(ResourceManager.getFontDefaultColor80(getContext())), 0,
				spannableString.length(), SPAN_EXCLUSIVE_EXCLUSIVE);

		spannableString.setSpan(new CustomTypefaceSpan(TypefaceProvider.getTypeFace(getContext(), Font.BODY_SEMIBOLD)),indexOfLink,
				spannableString.length(), SPAN_EXCLUSIVE_EXCLUSIVE);

		textViewDisclaimer.setText(spannableString);

		textViewDisclaimer.setContentDescription(AccessibilityHandler.get().getCallback().getCouponDisclaimerLabel());

		// LinkMovementMethod is what lets the ClickableSpan receive taps.
		textViewDisclaimer.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Order matters: the general card visibility is set first, and handleRewardDiscount then
	 * overrides it with the points checks, so the type branch must run after these lines.
	 */
	private void setData() {
		progressBar.setVisibility(View.GONE);

		// The mobile card also needs non-empty brand order types; the cash register card shows for
		// either the POS channel or the POS integration channel.
		configureMobileApp.setVisibility(isChannelEnabled(ChannelType.MOBILE_DISCOUNT) && ArrayUtils.isNotEmpty(coreModule.getBrandOrderTypes()) ? View.VISIBLE : View.GONE);
		configureKioskCoupon.setVisibility(isChannelEnabled(ChannelType.KIOSK_DISCOUNT) ? View.VISIBLE : View.GONE);
		configureCashRegister.setVisibility(isChannelEnabled(ChannelType.POSCHANEL_DISCOUNT) || isChannelEnabled(ChannelType.POS_INTEGRATION) ? View.VISIBLE : View.GONE);

		handleHeadingTitle();

		switch (discount.getType()) {
			case COUPON: handleCouponDiscount(); break;
			case REWARD: handleRewardDiscount(); break;
			case PROMOTION: handlePromotionDiscount(); break;
		}

		// Conditions and the primary tag are added or removed on each call, so the heading matches
		// the discount when setData runs again.
		if(discount != null && !CollectionUtils.isEmpty(discount.getDiscountConditions())) {
			setupDiscountConditionView(discount);
		} else {
			removeDiscountConditionView();
		}

		if(discount != null && discount.getPrimaryDiscountTag() != null) {
			setupDiscountTagView(discount);
		} else {
			removeDiscountTagView();
		}
	}
	// endregion

	// region Discount
	private void handleCouponDiscount() {
		// A registered-only coupon seen by a guest gets an alert whose button finishes the
		// activity, and no status request is made.
		if (((Coupon)discount).isRegisteredOnly() && !coreModule.isLoggedIn()) {
			AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(getContext(), getString("create_account_to_proceed"), "", view -> popupCordinator.finishActivity());
		} else {
			coreModule.postDiscountStatus(discount.getId(), new Response.Listener<DiscountStatusResponse>() {
				@Override
				public void onResponse(DiscountStatusResponse discountStatusResponse) {
					// The response can arrive after the view is destroyed, hence the guard before
					// touching headingView.
					if (!isViewDestroyed() && getContext() != null) {
						// A null availability reads as unlimited; e.g. 3 gives
						// number_of_coupons_left with number 3.
						headingView.setInfo(discountStatusResponse.getRedemptionAvailablility() == null ? getString("unlimited") :
								getString("number_of_coupons_left", new StringResourceParameter("number", String.valueOf(discountStatusResponse.getRedemptionAvailablility()))));
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					ErrorHelper.handleError(getContext(), error);
				}
			});
		}
	}

	/**
	 * Every card and the disclaimer need points at least equal to the cost, and the notification
	 * is the opposite; e.g. balance 80 and cost 100 hide the cards and disclaimer and show the
	 * notification with number 100.
	 */
	private void handleRewardDiscount() {
		int currentPoints = coreModule.getPointsBalance();
		configureMobileApp.setVisibility(currentPoints >= ((Reward)discount).getPointCost() && isChannelEnabled(ChannelType.MOBILE_DISCOUNT) && ArrayUtils.isNotEmpty(coreModule.getBrandOrderTypes()) ?
				View.VISIBLE : View.GONE);
		// The kiosk card additionally requires isMenuLoyaltyProgram to be true.
		configureKioskCoupon.setVisibility(coreModule.isMenuLoyaltyProgram() &&
				currentPoints >= ((Reward)discount).getPointCost() && isChannelEnabled(ChannelType.KIOSK_DISCOUNT) ?
				View.VISIBLE : View.GONE);
		configureCashRegister.setVisibility(currentPoints >= ((Reward)discount).getPointCost() && (isChannelEnabled(ChannelType.POSCHANEL_DISCOUNT) || isChannelEnabled(ChannelType.POS_INTEGRATION)) ?
				View.VISIBLE : View.GONE);

		textViewDisclaimer.setVisibility(currentPoints >= ((Reward)discount).getPointCost()? View.VISIBLE : View.GONE);
		// The text is always set; only the visibility below decides whether it is seen.
		viewNotification.setNotificationBodyText(getString("reward_locked_earn_points",
		                                                   new StringResourceParameter("number", String.valueOf(((Reward) discount).getPointCost())),
		                                                   new StringResourceParameter("points", getString("points_plural"))));

		viewNotification.setVisibility(currentPoints < ((Reward)discount).getPointCost() ? View.VISIBLE : View.GONE);
	}

	private void handlePromotionDiscount() {
		if (!isViewDestroyed() && getContext() != null) {
			Promotion promotion = (Promotion)discount;

			// getExpireDate wins over getDateTo when both are present.
			Date date = promotion.getDateTo();
			if (promotion.getExpireDate() != null) {
				date = promotion.getExpireDate();
			}

			if (date != null) {
				// Both instants are shifted by the brand timezone offset before subtracting, so a
				// brand and timezone must exist whenever a date does.
				Date dateWithTimezone = DateUtils.getDateWithTimezone(coreModule.getBrand().getTimezone().getOffset(), date);
				Date currentDate = DateUtils.getDateWithTimezone(coreModule.getBrand().getTimezone().getOffset(), new Date());
				long timeDiff = dateWithTimezone.getTime() - currentDate.getTime();

				String status = promotion.getRedemptionAvailability() == null ? getString("unlimited") :
						getString("number_of_coupons_left", new StringResourceParameter(
								"number", Integer.toString(promotion.getRedemptionAvailability())));

				// TimeUnit truncates whole days and one is added: 36 hours left shows 2, 5 hours
				// shows 1, and 5 hours past also shows 1 since truncation goes toward zero; the
				// time uses the device short format.
				status += " \u2022 " + getString("offer_expires_days_time", new StringResourceParameter(
						"number", String.format("%d", TimeUnit.DAYS.convert(timeDiff, TimeUnit.MILLISECONDS) + 1)),
						new StringResourceParameter("time",
								DateFormat.getTimeInstance(DateFormat.SHORT).format(date)));
				headingView.setInfo(status);
			} else {
				// Without a date the raw availability number or unlimited is shown, not wrapped in
				// number_of_coupons_left, followed by no_expiry_date.
				headingView.setInfo((promotion.getRedemptionAvailability() == null ? getString("unlimited") : promotion.getRedemptionAvailability())
						+ " \u2022 " + getString("no_expiry_date"));
			}
		}
	}
	// endregion

	// region Click listeners
	private View.OnClickListener onCashRegisterClicked = v -> {
		// These flags come from discount.isChannelEnabled, not from this fragment's helper.
		boolean isPosIntegrationChannelIncluded = discount.isChannelEnabled(ChannelType.POS_INTEGRATION);
		boolean posChannelChallengeEnabled = discount.isChannelEnabled(ChannelType.POSCHANEL_DISCOUNT);
		// if integrated and posChannel are enabled we goToOverlay that leads to cash register option page.
		boolean goToCashRegister = (posChannelChallengeEnabled && !isPosIntegrationChannelIncluded);

		// Integration takes precedence: the confirm dialog appears only when the POS channel is on
		// and integration is off; with neither flag true the click does nothing.
		if (!isViewDestroyed() && getContext() != null) {
			// Unlike the coupon branch in setData, this alert does not finish the activity.
			if (discount instanceof Coupon && ((Coupon)discount).isRegisteredOnly() && !coreModule.isLoggedIn()) {
				AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(getContext(), getString("create_account_to_proceed"), "");
			} else if (goToCashRegister) {
				logDiscountMethod(getContext(), DiscountAttributes.DISCOUNT_METHOD_CASH_REGISTER.value(getApplicationContext()));
				// Rewards get the reward title and a message with points_plural when loyalty is
				// on; coupons and promotions get the coupon title and the expiry warning.
				String title = getString(discount != null && discount.getType() == DiscountType.REWARD ? "use_reward_dialog_title" : "use_coupon_dialog_title");
				String points = coreModule.hasLoyalty() ? getString("points_plural") : "";
				String message = discount != null && discount.getType() == DiscountType.REWARD ? getString("use_reward_dialog_message",
						new StringResourceParameter("points", points)) : getString("discount_will_expire_message");

				AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(getContext(), title, message,
				                                                getString("use"), null,
				                                                v1 -> {
					                                                // Confirm marks the cash register flag, logs the
					                                                // type's CONFIRM_CASH_REGISTER event, then starts
					                                                // POS redemption; a type outside the three leaves
					                                                // the event null.
					                                                discount.setCashRegisterClicked(true);

					                                                IType event = null;
					                                                if (discount.getType() == DiscountType.COUPON) event = CouponsType.CONFIRM_CASH_REGISTER;
					                                                else if (discount.getType() == DiscountType.REWARD) event = RewardsType.CONFIRM_CASH_REGISTER;
					                                                else if (discount.getType() == DiscountType.PROMOTION) event = PromotionsType.CONFIRM_CASH_REGISTER;

					                                                analyticsCallback.logEventData(new EventData.Builder(event)
					                                                                                             .addCustomAttribute(getString(AnalyticsCustomAttributes.SOURCE_PAGE), getString(getScreenName()))
					                                                                                             .addCustomAttribute(getString(AnalyticsCustomAttributes.LINK_LOCATION),
					                                                                                                                 DiscountAttributes.DISCOUNT_CASH_REGISTER_USE_BUTTON.value(getApplicationContext()))
					                                                                                             .addCustomAttributes(Utils.getAnalyticsAttributesForDiscount(getContext(), discount))
					                                                                                             .build());
					                                                popupCordinator.startCouponPosRedemptionFragment(discount);


				                                                },
				                                                v12 -> {
					                                                // Cancel only logs the matching CANCEL_CASH_REGISTER
					                                                // event; the dialog closes without other action.
					                                                IType event = null;
					                                                if (discount.getType() == DiscountType.COUPON) event = CouponsType.CANCEL_CASH_REGISTER;
					                                                else if (discount.getType() == DiscountType.REWARD) event = RewardsType.CANCEL_CASH_REGISTER;
					                                                else if (discount.getType() == DiscountType.PROMOTION) event = PromotionsType.CANCEL_CASH_REGISTER;

					                                                analyticsCallback.logEventData(new EventData.Builder(event)
					                                                                                             .addCustomAttribute(getString(AnalyticsCustomAttributes.SOURCE_PAGE), getString(getScreenName()))
					                                                                                             .addCustomAttribute(getString(AnalyticsCustomAttributes.LINK_LOCATION),
					                                                                                                                 DiscountAttributes.DISCOUNT_CASH_REGISTER_CANCEL_BUTTON.value(getApplicationContext()))
					                                                                                             .addCustomAttributes(Utils.getAnalyticsAttributesForDiscount(getContext(), discount))
					                                                                                             .build());
				                                                });

			} else if (isPosIntegrationChannelIncluded) { // if the discount supports POS_INTEGRATION channel go to overlay
				// This path always logs CouponsType.SELECT_COUPON_METHOD with the COUPON_METHOD
				// key, whatever the discount type.
				analyticsCallback.logEventData(new EventData.Builder(CouponsType.SELECT_COUPON_METHOD)
						                               .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.DISCOUNT_REDEMPTION_TYPE_BUTTON.value(getApplicationContext()))
						                               .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), getString(getScreenName()))
						                               .addCustomAttribute(CouponAttributes.COUPON_METHOD.value(getApplicationContext()), DiscountAttributes.DISCOUNT_METHOD_INTEGRATED_POS.value(getApplicationContext()))
						                               .addCustomAttributes(Utils.getAnalyticsAttributesForDiscount(getApplicationContext(), discount))
						                               .build());
				// The flag is set on the discount before it is passed to the overlay.
				discount.setPosIntegratedClicked(true);
				popupCordinator.startDiscountOverlay(discount);
			}
		}
	};

	private View.OnClickListener onMobileAppClicked = v -> {
		if (!isViewDestroyed() && getContext() != null) {
			// Exactly one available order type skips the selection screen; zero or several open
			// onGoToOrderTypeSelection.
			logDiscountMethod(getContext(), DiscountAttributes.DISCOUNT_METHOD_MOBILE_APP.value(getApplicationContext()));

			List<OrderType.Type> orderTypes = getAvailableOrderTypes();
			if (orderTypes.size() == 1) {
				handleOrderTypeResult(orderTypes.get(0));
			} else {
				popupCordinator.onGoToOrderTypeSelection(discount);
			}
		}
	};

	private View.OnClickListener onUseOnKioskClicked = v -> {
		if (!isViewDestroyed() && getContext() != null) {
			// The kiosk flag is set before the discount goes to the overlay, as with the
			// integration flag above.
			discount.setKioskRedemptionClicked(true);
			logDiscountMethod(getContext(), DiscountAttributes.DISCOUNT_METHOD_KIOSK.value(getApplicationContext()));
			popupCordinator.startDiscountOverlay(discount);
		}
	};
	// endregion

	// region Helper methods

	private boolean isChannelEnabled(ChannelType type) {
		// A null or empty channel array counts every channel as enabled; otherwise it is a linear
		// match, e.g. channels [KIOSK_DISCOUNT] give true for kiosk and false for mobile.
		if (discount.getChannels() == null || discount.getChannels().length <= 0) {
			return true;
		} else {
			for (Channel channel : discount.getChannels()) {
				if (type == channel.getType()) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Picks the attribute key and event by discount type; for a type outside the three the key
	 * stays "" and the event null.
	 */
	private void logDiscountMethod(Context context, String method) {
		String discountKey = "";
		if (discount.getType() == DiscountType.COUPON) discountKey = CouponAttributes.COUPON_METHOD.value(getApplicationContext());
		else if (discount.getType() == DiscountType.REWARD) discountKey = RewardAttributes.REWARD_METHOD.value(getApplicationContext());
		else if (discount.getType() == DiscountType.PROMOTION) discountKey = PromotionAttributes.PROMOTION_METHOD.value(getApplicationContext());

		IType event = null;
		if (discount.getType() == DiscountType.COUPON) event = CouponsType.SELECT_COUPON_METHOD;
		else if (discount.getType() == DiscountType.REWARD) event = RewardsType.SELECT_REWARD_METHOD;
		else if (discount.getType() == DiscountType.PROMOTION) event = PromotionsType.SELECT_PROMOTION_METHOD;

		EventData eventData = new EventData.Builder(event)
				                            .addCustomAttributes(Utils.getAnalyticsAttributesForDiscount(context, discount))
				                            .addCustomAttribute(discountKey, method)
				                            .addCustomAttribute(getString(AnalyticsCustomAttributes.SOURCE_PAGE), getString(getScreenName()))
				                            .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.DISCOUNT_REDEMPTION_TYPE_BUTTON.value(getApplicationContext()))
				                            .build();
		// The same EventData goes to both logEventData and logForterEventData.
		analyticsCallback.logEventData(eventData);
		analyticsCallback.logForterEventData(eventData);
	}
	// endregion

	// region Activity overrides

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ORDER_TYPE_SELECTION) {
			// The extra is an ordinal into OrderType.Type.values(); no intent means DINEIN, a
			// missing extra means index 0, and an out-of-range index throws
			// ArrayIndexOutOfBoundsException.
			handleOrderTypeResult(data != null ? OrderType.Type.values()[data.getIntExtra("intent_order_type_selected", 0)]:  OrderType.Type.DINEIN);
		}
	}
	// endregion

	// region Order types

	private List<OrderType.Type> getAvailableOrderTypes() {
		// Collected in the fixed order DINEIN, TAKEOUT, DELIVERY; the takeout/curbside check adds
		// TAKEOUT.
		List<OrderType.Type> orderTypes = new ArrayList<>();
		if (DiscountUtils.isDineInAvailable(discount)) orderTypes.add(OrderType.Type.DINEIN);
		if (DiscountUtils.isTakeoutCurbsideAvailable(discount)) orderTypes.add(OrderType.Type.TAKEOUT);
		if (DiscountUtils.isDeliveryAvailable(discount)) orderTypes.add(OrderType.Type.DELIVERY);

		return orderTypes;
	}

	private void handleOrderTypeResult(final OrderType.Type type) {
		// Non-delivery types are stored as the current order type before opening the venue list;
		// delivery first needs an address.
		if (type != OrderType.Type.DELIVERY) {
		 	coreModule.setCurrentOrderTypeFromOverlay(type);
			popupCordinator.onGoToCouponListOfVenuesFragment(discount, false);
		} else {
			resolveDeliverySelected(discount);
		}
	}

	/**
	 * Guests reuse the last saved address if there is one, otherwise enter a new one; logged-in
	 * users with no saved addresses enter one, otherwise the current address is kept or defaults
	 * to the first saved one.
	 */
	private void resolveDeliverySelected(Discount discount) {
		if (!coreModule.isLoggedIn()) {
			if (LastDeliveryAddressUtil.getLastAddress(coreModule, getApplicationContext()) == null) {
				popupCordinator.onGoToDeliveryAddressEnter(discount, DeliveryFlow.FROM_DISCOUNT);
			} else {
				coreModule.setCustomerDeliveryAddress(LastDeliveryAddressUtil.getLastAddress(coreModule, getApplicationContext()));
				popupCordinator.onGoToDeliveryConfigureSelection(discount, DeliveryFlow.FROM_DISCOUNT);
			}
		} else {
			if (CollectionUtils.isEmpty(coreModule.getCustomerDeliveryAddresses()))
				popupCordinator.onGoToDeliveryAddressEnter(discount, DeliveryFlow.FROM_DISCOUNT);
			else {
				if (coreModule.getCustomerDeliveryAddress() == null) {
					coreModule.setCustomerDeliveryAddress(coreModule.getCustomerDeliveryAddresses().get(0));
				}

				popupCordinator.onGoToDeliveryConfigureSelection(discount, DeliveryFlow.FROM_DISCOUNT);
			}
		}
	}

	private void setupDiscountConditionView(Discount discount) {
		for(DiscountCondition discountCondition : discount.getDiscountConditions()) {
			// Every condition is marked fulfilled on the discount's own objects before the view
			// receives them.
			discountCondition.setFulFilled(true);
		}

		// A fresh view is built on each call and replaces the heading's additional info.
		discountConditionSectionView = new DiscountConditionSectionView(getContext());
		discountConditionSectionView.setMarginEnd(0);
		discountConditionSectionView.setDiscountConditions(discount.getDiscountConditions());
		headingView.setAdditionalInfo(discountConditionSectionView);
	}

	private void removeDiscountConditionView() {
		headingView.removeAdditionalInfo();
	}

	private void setupDiscountTagView(Discount discount) {
		// Shows the discount's primary tag in the heading; removePrimaryTag clears it when the
		// discount has none.
		headingView.setPrimaryTag(discount.getPrimaryDiscountTag());
	}

	private void removeDiscountTagView() {
		headingView.removePrimaryTag();
	}

	// endregion
}

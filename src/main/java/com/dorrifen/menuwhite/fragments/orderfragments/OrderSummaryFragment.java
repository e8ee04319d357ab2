/*
 * Drives the order summary screen. The fragment builds four view models in onCreate: order,
 * payment, loyalty and referrals. It binds its views in onCreateView. In onViewCreated it
 * registers LiveData observers before it calls setupData, so the first emissions find their
 * listeners. Each observer turns view model output into view updates, dialogs or navigation
 * through the order coordinator. User input from the tip slider, the swipe-to-remove rows, the
 * place-order button and the discount rows goes back into the view models. Activity results and
 * 3-D Secure redirect intents arrive through the host activity and are forwarded in the same way.
 * The shared state kept here is the adapters, created by separate events and attached together in
 * init(), the scroll listener that is attached and detached with the loyalty bar, and the helper
 * that carries tip progress and the processing flag.
 */
package com.dorrifen.menuwhite.fragments.orderfragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.ColorUtils;
import androidx.lifecycle.ViewModelProvider;
import static androidx.recyclerview.widget.DividerItemDecoration.HORIZONTAL;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import coil.ImageLoader;
import coil.request.ImageRequest;

import com.adyen.checkout.adyen3ds2.Adyen3DS2Component;
import com.adyen.checkout.adyen3ds2.Adyen3DS2Configuration;
import com.adyen.checkout.core.api.Environment;
import com.adyen.checkout.redirect.RedirectComponent;
import com.adyen.checkout.redirect.RedirectConfiguration;
import com.cardinalcommerce.cardinalmobilesdk.Cardinal;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.dorrifen.menuwhite.ErrorHelper;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.activities.BaseActivity;
import com.dorrifen.menuwhite.activities.OrderActivity;
import com.dorrifen.menuwhite.activities.PermissionsActivity;
import com.dorrifen.menuwhite.activities.PopupActivity;
import com.dorrifen.menuwhite.adapters.data.OrderSummaryAdapterItem;
import com.dorrifen.menuwhite.adapters.ordersummary.CrossSelingAdapter;
import com.dorrifen.menuwhite.adapters.ordersummary.DiscountCardsSummaryAdapter;
import com.dorrifen.menuwhite.adapters.ordersummary.ListItem;
import com.dorrifen.menuwhite.adapters.ordersummary.OrderSummaryAdapter;
import com.dorrifen.menuwhite.adapters.ordersummary.PaymentSummaryAdapter;
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback;
import com.dorrifen.menuwhite.callbacks.ThreeDRedirectCallback;
import com.dorrifen.menuwhite.data.BillErrorData;
import com.dorrifen.menuwhite.data.ConfigureOrderType;
import com.dorrifen.menuwhite.data.DemographicData;
import com.dorrifen.menuwhite.data.DialogData;
import com.dorrifen.menuwhite.data.DiscountInfo;
import com.dorrifen.menuwhite.data.HeadingData;
import com.dorrifen.menuwhite.data.NotificationLinkData;
import com.dorrifen.menuwhite.data.PlaceOrderButtonData;
import com.dorrifen.menuwhite.data.TipSliderData;
import com.dorrifen.menuwhite.data.VehicleData;
import com.dorrifen.menuwhite.flows.PopupFlow;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.helper.OrderHelper;
import com.dorrifen.menuwhite.mapproviders.BaseMapFragment;
import com.dorrifen.menuwhite.mapproviders.MapKit;
import com.dorrifen.menuwhite.modelenums.OrderTypeEnum;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.type.OrderType;
import com.dorrifen.menuwhite.models.map.BitmapDescriptor;
import com.dorrifen.menuwhite.models.map.LatLng;
import com.dorrifen.menuwhite.models.map.LatLngBounds;
import com.dorrifen.menuwhite.models.map.MapClient;
import com.dorrifen.menuwhite.repositories.mapping.MenuController;
import com.dorrifen.menuwhite.utils.AlertDialogUtils;
import com.dorrifen.menuwhite.utils.CurrencyUtils;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.GooglePayPaymentUtils;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.TypefaceProvider;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.viewmodels.OrderSummaryViewModel;
import com.dorrifen.menuwhite.viewmodels.OrderSummaryViewModelFactory;
import com.dorrifen.menuwhite.viewmodels.PaymentViewModel;
import com.dorrifen.menuwhite.viewmodels.PaymentViewModelFactory;
import com.dorrifen.menuwhite.viewmodels.branding.AssetsHelper;
import com.dorrifen.menuwhite.viewmodels.loyalty.LoyaltyViewModel;
import com.dorrifen.menuwhite.viewmodels.loyalty.LoyaltyViewModelFactory;
import com.dorrifen.menuwhite.viewmodels.referrals.ReferralsViewModel;
import com.dorrifen.menuwhite.viewmodels.referrals.ReferralsViewModelFactory;
import com.dorrifen.menuwhite.views.CustomTypefaceSpan;
import com.dorrifen.menuwhite.views.Font;
import com.dorrifen.menuwhite.views.components.DemographicDataComponent;
import com.dorrifen.menuwhite.views.components.PointsBarComponent;
import com.dorrifen.menuwhite.views.custom.MenuScrollView;
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton;
import com.dorrifen.menuwhite.views.elements.dividerview.DividerView;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.menuwhite.views.molecules.configure.ConfigureView;
import com.dorrifen.menuwhite.views.molecules.discount.ConvertToCurrencySectionView;
import com.dorrifen.menuwhite.views.molecules.discount.DiscountConditionSectionView;
import com.dorrifen.menuwhite.views.molecules.headingviews.DefaultHeadingView;
import com.dorrifen.menuwhite.views.molecules.headingviews.HeadingView;
import com.dorrifen.menuwhite.views.molecules.input.cardvalidation.CardType;
import com.dorrifen.menuwhite.views.molecules.loyalty.LoyaltySubtotalItem;
import com.dorrifen.menuwhite.views.molecules.notification.NotificationItemView;
import com.dorrifen.menuwhite.views.molecules.notification.NotificationLinkView;
import com.dorrifen.menuwhite.views.molecules.notification.NotificationViewTip;
import com.dorrifen.menuwhite.views.molecules.paragraphview.ParagraphView;
import com.dorrifen.menuwhite.views.molecules.sectionsview.SectionView;
import com.dorrifen.menuwhite.views.molecules.selectviews.IconSelectView;
import com.dorrifen.menuwhite.views.molecules.simpleitemviews.SimpleItemView;
import com.dorrifen.menuwhite.views.molecules.slider.SliderDefaultView;
import com.dorrifen.menuwhite.views.molecules.summaryView.SummaryView;
import com.dorrifen.menuwhite.views.molecules.tracking.ExpandedItemView;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.models.Calculations;
import com.dorrifen.sdk.models.Demographic;
import com.dorrifen.sdk.models.DiscountType;
import com.dorrifen.sdk.models.InitAditionalInfo;
import com.dorrifen.sdk.models.MainComboItem;
import com.dorrifen.sdk.models.PaymentMethod;
import com.dorrifen.sdk.models.ProgramType;
import com.dorrifen.sdk.models.TravelTypeModel;
import com.dorrifen.sdk.models.Venue;
import com.dorrifen.sdk.models.discountcards.DiscountCardType;
import com.dorrifen.sdk.models.items.DiscountItem;
import com.dorrifen.sdk.models.items.Item;
import com.dorrifen.sdk.models.items.ItemInterface;
import com.dorrifen.sdk.models.payment_processors.PaymentProcessorType;
import com.dorrifen.sdk.modules.PunchLoyaltyModule;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.json.JSONObject;

/**
 * Implements three callbacks. PaymentSummaryAdapter reports unpaid-item selection changes.
 * BaseActivity reports deep-link updates through updateOrderUI. OrderActivity delivers 3-D Secure
 * redirect intents through notifyRedirectComponent. The two activity callbacks are registered in
 * onAttach.
 */
public class OrderSummaryFragment extends BaseFragment
        implements PaymentSummaryAdapter.OnUnpaidItemChanged, BaseActivity.DeepLinkCallback, ThreeDRedirectCallback {

    public static final String TAG = OrderSummaryFragment.class.getSimpleName();
    /**
     * Milliseconds used for both the fade-in and the fade-out of the tip tooltip, so both
     * directions take 200 ms.
     */
    private static final int FADE_IN_DURATION = 200;
    private long mLastClickOnTravelTypeOverlay = 0;
    private long mLastClickOnSmartIntroOverlay = 0;
    /**
     * Holds the last value emitted by paymentViewModel.shouldShowLoader and is handed to
     * paymentViewModel.onResume. It stays false until the first emission arrives.
     */
    private boolean shouldShowLoader;

    /**
     * Created once in onCreate and passed to all three view model factories that take it. This
     * fragment then writes tip progress and the processing flag into that same instance.
     */
    private OrderHelper orderHelper;
    private RecyclerView recyclerView;
    private RecyclerView crossSellingRecycler;
    private RecyclerView discountCardsRecycler;
    private LinearLayout baseRootWrapper;
    private DefaultHeadingView viewHeader;
    private ParagraphView viewItemsStatus;
    private ConfigureView viewOrderType;
    private DefaultHeadingView viewBillError;
    private IconSelectView viewPaymentMethod;
    private IconSelectView addDiscountView;
    private IconSelectView referralsView;
    private IconSelectView viewVehicleDetails;
    private NotificationViewTip viewNotificationTip;
    private SliderDefaultView viewTipSlider;
    private SummaryView viewCalculations;
    private SummaryView viewTotal;
    private MenuButton buttonPlaceOrder;
    private SummaryView viewSubsidyCalculations;
    private SummaryView viewSubsidyTotal;
    private LinearLayout layoutNoTickets;
    private RelativeLayout buttonLayoutWrapper;
    private MenuScrollView nestedScrollView;
    /**
     * Created in init() when onDataInitialized fires. crossSellingUpdate passes item lists to it.
     */
    private CrossSelingAdapter crossSelingAdapter;
    private SectionView crossSellingSection;
    /**
     * Kept as a field so that initCrossSellingDecoration adds the decoration only once. A second
     * init() call would otherwise stack another set of item offsets onto the recycler.
     */
    private DividerItemDecoration crossSellingDividerDecoration;
    private NotificationLinkView notificationLinkView;
    private NotificationItemView notificationView;
    private SimpleItemView viewCashAmount;
    private ExpandedItemView expandedItemView;
    private IconSelectView discountCardsButton;
    private View discountCardsSection;
    private DividerView discountCardsDivider;
    private LoyaltySubtotalItem loyaltySubtotalItem;
    /**
     * Built by the onCartItemsInitialized event. When present, init() installs it in preference to
     * paymentSummaryAdapter and enables swipe-to-remove.
     */
    private OrderSummaryAdapter orderSummaryAdapter;
    /**
     * Built by the onPaymentItemsInitialized event. It is installed on recyclerView only when no
     * order summary adapter exists at the time init() runs.
     */
    private PaymentSummaryAdapter paymentSummaryAdapter;
    /**
     * Non-null only while it is registered on the scroll view's ViewTreeObserver. onStop and
     * initScrollObserver(false) both remove it and reset it to null, so a later
     * initScrollObserver(true) registers a fresh listener.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollObserver;
    /**
     * Assigned in handleGooglePayButtonAccessability during init(). The toGooglePayPaymentMethod
     * observer uses it to load payment data.
     */
    private PaymentsClient paymentsClient;

    private ConstraintLayout layoutWrapper;
    private ViewGroup mapLayout;
    private PointsBarComponent pointsBarComponent;
    private RelativeLayout layoutBarContainerWide;
    private MenuImageView rewardIconWide;
    private MenuTextView numberOfPointsTextWide;
    private MenuTextView pointsUsedTextWide;
    private View pointsOverlayWide;
    private AssetsHelper assetsHelper;

    /**
     * Both Adyen components stay null unless initateAdyenSDK finds Adyen available as a payment
     * processor. observeThreeDComponent checks this before subscribing.
     */
    private Adyen3DS2Component threeDComponent;
    private RedirectComponent redirectThreeDComponent;
    /**
     * The singleton from onCreate is shared with PaymentViewModelFactory and is also used directly
     * in callCardinalContinue.
     */
    private Cardinal cardinal;
    private DemographicDataComponent identificationNumberDemographicView;

    private OrderSummaryViewModel orderViewModel;
    private LoyaltyViewModel loyaltyViewModel;
    private PaymentViewModel paymentViewModel;
    private ReferralsViewModel referralsViewModel;
    private DemographicDataComponent companyNameDemographicView;

    @Override
    public void onAttach(@NonNull Context context) {
        // The context is cast to OrderActivity and BaseActivity. Attaching this fragment to any
        // other host activity therefore throws ClassCastException before the callbacks are
        // registered.
        super.onAttach(context);
        ((OrderActivity) context).setThreeDRedirectCallback(this);
        ((BaseActivity) context).setDeepLinkCallback(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be built before the factories below, because the order, payment and loyalty
        // factories each receive this same helper.
        orderHelper = new OrderHelper(coreModule);

        StringResourceManager stringResourceManager = StringResourceManager.get();
        AnalyticsCallback analyticsCallback = (AnalyticsCallback) getApplicationContext();

        OrderSummaryViewModelFactory orderViewModelFactory = new OrderSummaryViewModelFactory(
                requireActivity().getApplication(),
                coreModule,
                orderHelper,
                new MenuController(coreModule),
                stringResourceManager,
                analyticsCallback,
                FirebaseRemoteConfig.getInstance()
        );
        // The provider is scoped to this fragment. The factory is only consulted when no instance
        // exists yet, so the view model and its state survive configuration changes.
        orderViewModel = new ViewModelProvider(this, orderViewModelFactory).get(OrderSummaryViewModel.class);

        // Runs here, before onViewCreated, because observeThreeDComponent subscribes only when
        // both Adyen components already exist. Creating them later would leave the 3-D Secure
        // results unobserved.
        initateAdyenSDK();
        cardinal = Cardinal.getInstance();

        PaymentViewModelFactory paymentViewModelFactory = new PaymentViewModelFactory(
                requireActivity().getApplication(),
                coreModule,
                orderHelper,
                cardinal,
                stringResourceManager,
                analyticsCallback
        );
        paymentViewModel = new ViewModelProvider(this, paymentViewModelFactory).get(PaymentViewModel.class);

        LoyaltyViewModelFactory loyaltyViewModelFactory = new LoyaltyViewModelFactory(
                requireActivity().getApplication(),
                coreModule,
                orderHelper,
                stringResourceManager,
                analyticsCallback
        );
        loyaltyViewModel = new ViewModelProvider(this, loyaltyViewModelFactory).get(LoyaltyViewModel.class);

        ReferralsViewModelFactory referralsViewModelFactory = new ReferralsViewModelFactory(
                requireActivity().getApplication(),
                coreModule);

        referralsViewModel = new ViewModelProvider(this, referralsViewModelFactory).get(ReferralsViewModel.class);

        assetsHelper = new AssetsHelper();

        // Called after all four view models exist, so any work the payment view model starts can
        // rely on the shared helper and Cardinal instance that were passed in above.
        paymentViewModel.onCreate();
    }

    @Override
    public int getScreenName() {
        return R.string.analytics_order_summary;
    }

    @Nullable
    @Override
    public Map<String, String> getAnalyticsCustomAttributes() {
        Venue currentVenue = coreModule.getCurrentVenue();
        // Uses venue-specific analytics attributes when a current venue is set. Otherwise it falls
        // back to the base fragment's attributes.
        return currentVenue != null ? Utils.getAnalyticsAttributesForVenue(getApplicationContext(), currentVenue) : super.getAnalyticsCustomAttributes();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with attachToRoot false because the fragment manager adds the returned view to
        // the container itself. initViews then binds every field and returns the same root.
        return initViews(inflater.inflate(R.layout.fragment_order_summary, container, false));
    }

    private View initViews(View rootView) {
        layoutWrapper = rootView.findViewById(R.id.layout_wrapper);
        mapLayout = rootView.findViewById(R.id.map_layout);
        viewHeader = rootView.findViewById(R.id.view_heading_title);
        viewOrderType = rootView.findViewById(R.id.view_order_type);
        viewItemsStatus = rootView.findViewById(R.id.view_paragraph_error);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        viewPaymentMethod = rootView.findViewById(R.id.view_payment_method);
        addDiscountView = rootView.findViewById(R.id.view_add_discount_order_summary);
        viewVehicleDetails = rootView.findViewById(R.id.view_vehicle_details);
        viewNotificationTip = rootView.findViewById(R.id.view_default_notification_tip);
        viewTipSlider = rootView.findViewById(R.id.view_default_slider);
        viewCalculations = rootView.findViewById(R.id.view_calculations);
        viewTotal = rootView.findViewById(R.id.view_total);
        viewSubsidyCalculations = rootView.findViewById(R.id.view_subsidy_calculations);
        viewSubsidyTotal = rootView.findViewById(R.id.view_subsidy_total);
        buttonPlaceOrder = rootView.findViewById(R.id.button_place_order);
        nestedScrollView = rootView.findViewById(R.id.nested_scroll_order_summary);
        crossSellingRecycler = rootView.findViewById(R.id.suggestion_recycler);
        crossSellingSection = rootView.findViewById(R.id.section_view_cross_selling);
        notificationLinkView = rootView.findViewById(R.id.config_notification_bar);
        notificationView = rootView.findViewById(R.id.notification_view);
        buttonLayoutWrapper = rootView.findViewById(R.id.button_layout_wraper);
        baseRootWrapper = rootView.findViewById(R.id.summary_base_root);
        expandedItemView = rootView.findViewById(R.id.view_smart_orders);
        viewCashAmount = rootView.findViewById(R.id.view_cash_amount);
        referralsView = rootView.findViewById(R.id.view_referrals);
        discountCardsSection = rootView.findViewById(R.id.discount_cards_section);
        discountCardsButton = rootView.findViewById(R.id.discount_cards_button);
        discountCardsDivider = rootView.findViewById(R.id.discount_cards_divider);
        discountCardsRecycler = rootView.findViewById(R.id.discount_cards_recycler);
        loyaltySubtotalItem = rootView.findViewById(R.id.loyalty_subtotal_item);
        // This pressed-state background is replaced by setBackground at the end of initViews and
        // set again whenever referralsViewInfo emits.
        referralsView.setBackground(ResourceManager.getBackgroundDefaultToColorPressed(getContext()));
        layoutNoTickets = rootView.findViewById(R.id.layout_no_tickets_on_table);
        viewBillError = rootView.findViewById(R.id.view_bill_error_state);
        // The order type card receives new LinearLayout params: full width, wrap-content height,
        // and the minus_margin_8 dimension on both left and right edges.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        int margin = requireContext().getResources().getDimensionPixelSize(R.dimen.minus_margin_8);
        params.setMargins(margin, 0, margin, 0);
        viewOrderType.setLayoutParams(params);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list sits inside the scroll view, so nested scrolling is turned off and the outer
        // view does all the scrolling.
        recyclerView.setNestedScrollingEnabled(false);

        pointsBarComponent = rootView.findViewById(R.id.pointsBarContainer);
        layoutBarContainerWide = rootView.findViewById(R.id.layout_bar_container_wide);
        rewardIconWide = rootView.findViewById(R.id.reward_icon_wide);
        numberOfPointsTextWide = rootView.findViewById(R.id.number_of_points_text_wide);
        pointsUsedTextWide = rootView.findViewById(R.id.points_used_text_wide);
        pointsOverlayWide = rootView.findViewById(R.id.points_overlay_wide);

        expandedItemView.setContentDescription(AccessibilityHandler.get().getCallback().getSummarySmartOrdersCell());
        expandedItemView.setSwitchContentDescription(AccessibilityHandler.get().getCallback().getSummarySmartOrdersSwitch());
        identificationNumberDemographicView = rootView.findViewById(R.id.identification_number_demographic_data);
        companyNameDemographicView = rootView.findViewById(R.id.company_name_demographic_data);
        // Runs before onViewCreated registers the loyalty observers. Anything the view model emits
        // here reaches the views only if its LiveData keeps the latest value for the later
        // observers.
        loyaltyViewModel.init();

        // Both list containers share the same background colour, taken from
        // ResourceManager.getBackgroundPoop.
        rootView.findViewById(R.id.order_summary_layout).setBackgroundColor(ResourceManager.getBackgroundPoop(getContext()));
        rootView.findViewById(R.id.cross_selling_layout).setBackgroundColor(ResourceManager.getBackgroundPoop(getContext()));
        setBackground();

        return rootView;
    }

    private void setBackground() {
        // Heading, slider and summary blocks get the plain default colour. Selectable rows get the
        // drawable background. updateDiscountView, paymentMethodUpdate and the referrals observer
        // later replace some of these with a pressed-state background.
        viewHeader.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        addDiscountView.setBackground(ResourceManager.getBackgroundPoopDrawable(getContext()));
        viewPaymentMethod.setBackground(ResourceManager.getBackgroundPoopDrawable(getContext()));
        viewCashAmount.setBackground(ResourceManager.getBackgroundPoopDrawable(getContext()));
        viewVehicleDetails.setBackground(ResourceManager.getBackgroundPoopDrawable(getContext()));
        expandedItemView.setBackground(ResourceManager.getBackgroundPoopDrawable(getContext()));
        viewTipSlider.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        loyaltySubtotalItem.setBackground(ResourceManager.getBackgroundPoopDrawable(getContext()));
        viewCalculations.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        viewTotal.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        viewSubsidyTotal.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        viewSubsidyCalculations.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        referralsView.setBackground(ResourceManager.getBackgroundPoopDrawable(getContext()));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // Observers are registered before setupData. LiveData emitted by setupData is then
        // delivered to listeners that already exist instead of waiting for a later lifecycle
        // change.
        observeOrderChanges();
        observePaymentChanges();
        observeLoyaltyChanges();
        observeThreeDComponent();
        observeDemographicData();

        orderViewModel.setupData(savedInstanceState, getArguments());
        // isReordering is read only after setupData has run with the saved state and arguments.
        // The payment view model receives the result as its reorder flag.
        paymentViewModel.setUpReorderFlag(orderViewModel.isReordering());

    }

    @Override
    public void onResume() {
        super.onResume();
        orderViewModel.onResume();
        // Passes the loader flag last received from the payment view model. It stays false if that
        // event has not fired yet.
        paymentViewModel.onResume(shouldShowLoader);
    }

    @Override
    public void onUpdateView() {
        super.onUpdateView();
        // Hides the coordinator's shared footer button on this screen before refreshing the order,
        // payment and loyalty view models. The referrals view model is not refreshed here.
        orderCoordinator.setFooterButtonVisibility(View.GONE);
        orderViewModel.onUpdateView();
        paymentViewModel.onUpdateView();
        loyaltyViewModel.onUpdateView();
    }

    @Override
    public void onStop() {
        // The scroll listener is detached before super.onStop. A listener left registered would
        // keep computing loyalty bar alpha for a screen that is no longer shown.
        if (scrollObserver != null) {
            nestedScrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollObserver);
            scrollObserver = null;
        }
        if (getActiveCoordinator() != null) {
            // Clears any progress overlay the payment flow left on, so it does not cover the next
            // screen. The null check skips this when no coordinator is active.
            getActiveCoordinator().showProgressOverlay(false);
        }
        super.onStop();
    }

    private void observeOrderChanges() {
        // Every observer below uses getViewLifecycleOwner. Observers are removed when the view is
        // destroyed and registered again the next time onViewCreated runs.
        observeRouterChanges();
        observeCartItemsChanges();
        observeCalculationChanges();
        observeOrderTypeChanges();
        observeTipSliderChanges();
        observePlaceOrderChanges();
        observeDialogMessages();
        observeSmartOrderChanges();
        observeDiscountChanges();
        observeNotificationChanges();
        observeOrderingInAdvanceNotificationChanges();
        observeOtherChanges();
        observeReferrals();
        observeDiscountCards();
    }

    private void observeCartItemsChanges() {
        // onCartItemsInitialized only builds the adapter. It is put on the recycler later by
        // init(), and updateCartItems and updateCartItem ignore events that arrive before it
        // exists.
        orderViewModel.onCartItemsInitialized.observe(getViewLifecycleOwner(), this::initOrderItemsAdapter);
        orderViewModel.refreshCartItems.observe(getViewLifecycleOwner(), this::updateCartItems);
        orderViewModel.refreshCartItem.observe(getViewLifecycleOwner(), this::updateCartItem);
        orderViewModel.onCartEmpty.observe(getViewLifecycleOwner(), ts -> orderCoordinator.onCartEmpty());
    }

    private void observeRouterChanges() {
        orderViewModel.goToMenuScreen.observe(getViewLifecycleOwner(), ts -> goToMenuScreen());
        orderViewModel.goToHomeScreen.observe(getViewLifecycleOwner(), ts -> orderCoordinator.returnToHome());
        // The location permission screen and vehicle details are reached through
        // getActiveCoordinator. The other routes here use orderCoordinator directly.
        orderViewModel.goToLocationPermissionScreen.observe(getViewLifecycleOwner(), ts -> getActiveCoordinator().onGoToTurnOnLocationSmartOrdersScreen());
        orderViewModel.closeScreen.observe(getViewLifecycleOwner(), ts -> requireActivity().finish());

        paymentViewModel.toThreeDSecureOverlay.observe(getViewLifecycleOwner(), data -> orderCoordinator.startThreeDSecureOverlay(data));
        // Forwards every field of the web payment request to the coordinator, including this
        // fragment for results, the 3-D Secure flag, the total and the processor type id.
        paymentViewModel.toWebPaymentMethod.observe(getViewLifecycleOwner(), data ->
                orderCoordinator.onGoToWebPaymentMethod(data.getRequestCode(),
                        data.getPaymentMethod(),
                        data.getApprovalUrl(),
                        this,
                        data.isThreeDSecure(),
                        data.getTotal(),
                        data.getParams(),
                        data.getPaymentProcessorTypeId()));
        paymentViewModel.toCustomChromeTabsPaymentMethod.observe(getViewLifecycleOwner(), this::launchCustomChromeTabs);
        paymentViewModel.toCyberSourceCVVOverlay.observe(getViewLifecycleOwner(), data -> orderCoordinator.startCyberSourceCVVOverlay(data));
        paymentViewModel.goToMenuScreen.observe(getViewLifecycleOwner(), ts -> goToMenuScreen());
        paymentViewModel.goToAuthProcess.observe(getViewLifecycleOwner(), ts -> orderCoordinator.startAuthProcess(this, true));
        paymentViewModel.goToEnterCashAmount.observe(getViewLifecycleOwner(), data -> orderCoordinator.openEnterCashAmount(data));
        paymentViewModel.goToVehicleDetails.observe(getViewLifecycleOwner(), ts -> getActiveCoordinator().onGoToVehicleDetails());
        paymentViewModel.goToTableEnter.observe(getViewLifecycleOwner(), o -> orderCoordinator.onTableEnterStarted(this, -1));
        // Opens phone input through addPhoneScreenLauncher. A successful result there replays a
        // click on the place-order button, so the order attempt resumes without another tap.
        paymentViewModel.goToPhoneInput.observe(getViewLifecycleOwner(), o -> orderCoordinator.onGoToPhoneInput(addPhoneScreenLauncher));
    }

    public void goToMenuScreen() {
        // Puts back the opaque, titled action bar before leaving. The map header may have switched
        // it to the transparent style through setCustomActionBar(true).
        resetActionBar();
        orderCoordinator.onGoBackToMenu();
    }

    private void observeTipSliderChanges() {
        orderViewModel.tipSliderUpdate.observe(getViewLifecycleOwner(), this::tipSliderUpdate);
        orderViewModel.tipSliderVisibility.observe(getViewLifecycleOwner(), b -> viewTipSlider.setVisibility(b ? View.VISIBLE : View.GONE));
    }

    private void observePlaceOrderChanges() {
        orderViewModel.placeOrderButtonVisibility.observe(getViewLifecycleOwner(), b -> buttonPlaceOrder.setVisibility(b ? View.VISIBLE : View.GONE));
        orderViewModel.placeOrderButtonUpdate.observe(getViewLifecycleOwner(), this::updatePlaceOrderButton);
        orderViewModel.isPlaceOrderButtonEnabled.observe(getViewLifecycleOwner(), this::enablePlaceOrderButton);
    }

    private void observeCalculationChanges() {
        orderViewModel.onCalculationsReady.observe(getViewLifecycleOwner(), this::onCalculationsReady);
        // Shows the subtotal rows. When the loyalty subtotal row is hidden, the calculations view
        // gets fresh ConstraintLayout params with full width, wrap-content height and a margin_8
        // top margin, so it does not butt against the row above.
        orderViewModel.viewCalculationsUpdate.observe(getViewLifecycleOwner(), pairs -> {
            viewCalculations.setNameAndValue(pairs);
            viewCalculations.setVisibility(View.VISIBLE);
            if (loyaltySubtotalItem.getVisibility() == View.GONE) {
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, getApplicationContext().getResources().getDimensionPixelSize(R.dimen.margin_8), 0, 0);
                viewCalculations.setLayoutParams(params);
            }
        });

        orderViewModel.viewTotalUpdate.observe(getViewLifecycleOwner(), data -> {
            viewTotal.setNameAndValue(data.getPairs());
            viewTotal.setVisibility(View.VISIBLE);
            // The payment view model is refreshed after each total change. This is the same call
            // onUpdateView makes, triggered here by new totals.
            paymentViewModel.onUpdateView();
        });
        // Applies the same top-margin rule as the regular calculations view. It also sets divider
        // style 3 on the subsidy calculation block.
        orderViewModel.subsidyCalculationData.observe(getViewLifecycleOwner(), pairs -> {
            viewSubsidyCalculations.setNameAndValue(pairs);
            viewSubsidyCalculations.setVisibility(View.VISIBLE);
            if (loyaltySubtotalItem.getVisibility() == View.GONE) {
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, getApplicationContext().getResources().getDimensionPixelSize(R.dimen.margin_8), 0, 0);
                viewSubsidyCalculations.setLayoutParams(params);
            }

            viewSubsidyCalculations.setDividerStyle(3);
        });
        orderViewModel.subsidyTotalData.observe(getViewLifecycleOwner(), pairs -> {
            // A non-empty subsidy total becomes the last block. It is shown with divider style 2
            // and the bottom padding is measured against it. A null or empty list instead hides
            // the subsidy total and measures against viewTotal. CollectionUtils.isEmpty treats
            // null as empty.
            if (!CollectionUtils.isEmpty(pairs)) {
                viewSubsidyTotal.setNameAndValue(pairs);
                viewSubsidyTotal.setVisibility(View.VISIBLE);
                paymentViewModel.onUpdateView();

                // The padding depends on the place-order button's measured height, which is only
                // known after layout. A one-shot global layout listener defers the calculation to
                // that point.
                buttonLayoutWrapper.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                addPaddingBottom(viewSubsidyTotal, this);
                            }
                        });
                viewSubsidyTotal.setDividerStyle(2);
            } else {
                buttonLayoutWrapper.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                addPaddingBottom(viewTotal, this);
                            }
                        });
                viewTotal.setDividerStyle(2);
                viewSubsidyTotal.setVisibility(View.GONE);
            }
        });
    }

    private void addPaddingBottom(View viewTotal, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // The listener unregisters itself first, so the padding is computed once per subsidy
        // emission rather than on every later layout pass.
        buttonLayoutWrapper.getViewTreeObserver().removeOnGlobalLayoutListener(listener);

        // The parameter named viewTotal shadows the field and receives whichever block is last.
        // The notification measured is the ordering-in-advance view when the view model says it is
        // shown, and the link view otherwise.
        View sample = orderViewModel.isOrderingAdvanceNotificationShown() ? notificationView : notificationLinkView;
        int height = sample.getVisibility() == View.VISIBLE ? sample.getHeight() : 0;

        // Bottom padding is the button height, plus the notification height and a margin_12 gap
        // when that notification is visible. For example, a 150 px button, a visible 100 px
        // notification and a 36 px margin give 286 px of padding. With the notification hidden it
        // is just 150 px.
        int buttonPlaceOrderHeight = buttonPlaceOrder.getHeight() + height
                + (sample.getVisibility() == View.VISIBLE ? getResources().getDimensionPixelSize(R.dimen.margin_12) : 0);
        // The padding goes on the root wrapper so the last summary block can scroll clear of the
        // overlaid place-order area. requestLayout on the block then forces a pass with the new
        // padding.
        baseRootWrapper.setPadding(0, 0, 0, buttonPlaceOrderHeight);
        viewTotal.requestLayout();
    }

    private void observeNotificationChanges() {
        orderViewModel.notificationLinkVisibility.observe(getViewLifecycleOwner(), b -> notificationLinkView.setVisibility(b ? View.VISIBLE : View.GONE));
        orderViewModel.notificationLinkData.observe(getViewLifecycleOwner(), this::notificationLinkUpdate);
    }

    private void observeOrderingInAdvanceNotificationChanges() {
        orderViewModel.notificationAdvanceVisibility.observe(getViewLifecycleOwner(), b -> {
            // The link view is hidden only when the advance notification becomes visible. When it
            // becomes hidden, the link view keeps whatever visibility it had. The advance
            // notification's content is refreshed in both cases.
            notificationView.setVisibility(b ? View.VISIBLE : View.GONE);
            // if ordering in advance notification view is visible, then the notification link view should be gone
            if (b) notificationLinkView.setVisibility(View.GONE);

            notificationAdvanceUpdate();
        });
    }

    private void observeOrderTypeChanges() {
        // The init event only reveals the card. Its title, icons and click routing come from
        // configureOrderTypeUpdate.
        orderViewModel.configureOrderTypeInit.observe(getViewLifecycleOwner(), o -> viewOrderType.setVisibility(View.VISIBLE));
        orderViewModel.configureOrderTypeUpdate.observe(getViewLifecycleOwner(), this::updateConfigureOrderType);
    }

    private void observeDialogMessages() {
        // Server response errors from both view models go through ErrorHelper, while the other
        // events below open dialogs built here.
        orderViewModel.showResponseErrorMessage.observe(getViewLifecycleOwner(), error -> ErrorHelper.handleError(getContext(), error));
        orderViewModel.crossSellingError.observe(getViewLifecycleOwner(), unused -> crossSellingError());
        orderViewModel.showErrorMessage.observe(getViewLifecycleOwner(), unused -> showGenericErrorClearCart());
        orderViewModel.showFoodspotClosedMessage.observe(getViewLifecycleOwner(), unused -> showFoodspotClosedError());
        orderViewModel.showDeliveryClosedMessage.observe(getViewLifecycleOwner(), unused -> showDeliveryClosedError());
        orderViewModel.viewBillErrorUpdate.observe(getViewLifecycleOwner(), this::updateViewBillError);

        paymentViewModel.showResponseErrorMessage.observe(getViewLifecycleOwner(), error -> ErrorHelper.handleError(getContext(), error));
        paymentViewModel.showGenericErrorMessage.observe(getViewLifecycleOwner(), unused -> showGenericError());
        // Shows a one-button dialog with the error's title, message, code and id. Confirming
        // reports back to the payment view model so it can continue or reset its flow.
        paymentViewModel.showDialogErrorMessage.observe(getViewLifecycleOwner(), data ->
                AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(getContext(), data.getTitle(), data.getMessage(), data.getErrorCode(), data.getErrorId(), null,
                        v -> paymentViewModel.confirmErrorDialog()));
        // Uses the shared onVenueClosingSoonOkButtonClick, so confirming clears the cart and
        // returns to the menu.
        paymentViewModel.showClosingTimeErrorMessage.observe(getViewLifecycleOwner(), unused ->
                AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(getContext(),
                        getString("it_is_closing_time"),
                        getString("it_is_to_late_to_order_now"),
                        onVenueClosingSoonOkButtonClick));
        paymentViewModel.paymentMethodNotAvailable.observe(getViewLifecycleOwner(), data ->
                AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(getContext(),
                        data.getTitle(),
                        data.getMessage(),
                        getString("change"),
                        v -> orderCoordinator.onPaymentMethodChange(this)));
        paymentViewModel.paymentMethodExpired.observe(getViewLifecycleOwner(), unused ->
                AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(getContext(),
                        getString("payment_method_expired_dialog_title"),
                        getString("payment_method_expired_dialog_message"),
                        getString("change"),
                        v -> orderCoordinator.onPaymentMethodChange(this)));
        paymentViewModel.showFoodspotClosedMessage.observe(getViewLifecycleOwner(), unused -> showFoodspotClosedError());
        paymentViewModel.showResponseErrorMessageWithListener.observe(getViewLifecycleOwner(), error -> ErrorHelper.handleError(getContext(), error, onVenueClosingSoonOkButtonClick));
        // The new time from the event is captured in the button callback and passed back when the
        // user confirms.
        paymentViewModel.showOrderTimeChangedDialog.observe(getViewLifecycleOwner(), time ->
                AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(getContext(),
                        getString("order_time_changed"),
                        getString("order_time_changed_description"),
                        view -> paymentViewModel.confirmOrderTimeChangedDialog(time)));
        paymentViewModel.paymentMethodNotAccepted.observe(getViewLifecycleOwner(), this::showDialog);
        paymentViewModel.showDeliveryTimeChangedDialog.observe(getViewLifecycleOwner(), data -> showDeliveryPromiseTimeChangedDialog());
        paymentViewModel.showDeliveryPromiseChangedDialog.observe(getViewLifecycleOwner(), data -> showDeliveryPromiseDriversChangedDialog());
    }

    private void observeSmartOrderChanges() {
        orderViewModel.showUserNearVenueDialog.observe(getViewLifecycleOwner(), o -> showUserNearVenueDialog());
        orderViewModel.showETALessMinPreparationTimeDialog.observe(getViewLifecycleOwner(), o -> showETALessMinPreparationTimeDialog());
        orderViewModel.goToTravelingTypeOverlay.observe(getViewLifecycleOwner(), this::goToTravelingTypeOverlay);
        orderViewModel.hideTravelTypeExpandView.observe(getViewLifecycleOwner(), data -> expandedItemView.setVisibility(View.GONE));
        orderViewModel.travelTypeTitleUpdate.observe(getViewLifecycleOwner(), data -> expandedItemView.setExpandedTitle(data));
        // Sets the switch state programmatically. switchListener only forwards changes while the
        // switch is pressed, so this update is not reported back as a user toggle.
        orderViewModel.smartOrderExpandSectionStateUpdate.observe(getViewLifecycleOwner(), data -> expandedItemView.getSwitchCompat().setChecked(data));
        orderViewModel.smartOrderExpandSectionViewUpdate.observe(getViewLifecycleOwner(), this::smartOrderExpandViewUpdate);
        orderViewModel.initTravelType.observe(getViewLifecycleOwner(), o -> initTravelTypeView());
        orderViewModel.clearTravelTypeListener.observe(getViewLifecycleOwner(), o -> clearTravelTypeViewListener());
        orderViewModel.addTravelTypeListener.observe(getViewLifecycleOwner(), this::addTravelTypeViewListener);
    }

    private void observeDiscountChanges() {
        orderViewModel.discountClickable.observe(getViewLifecycleOwner(), b -> addDiscountView.setClickable(b));
        orderViewModel.discountVisibility.observe(getViewLifecycleOwner(), b -> addDiscountView.setVisibility(b ? View.VISIBLE : View.GONE));
        orderViewModel.discountViewInfo.observe(getViewLifecycleOwner(), this::updateDiscountView);
        // Opens the discount popup flow in PopupActivity. The result is not read here; later
        // discount state arrives through the observers in this method.
        orderViewModel.addDiscount.observe(getViewLifecycleOwner(), o -> {
            Intent intent = new Intent(getActivity(), PopupActivity.class);
            PopupFlow.ADD_DISCOUNT_FLOW.attachTo(intent);
            startActivity(intent);
        });
        // Confirm and cancel map to removeDiscountConfirm and removeDiscountDiscard, the same pair
        // used by the remove-offer dialog below.
        orderViewModel.showRemoveRewardDialog.observe(getViewLifecycleOwner(), o -> AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(getActivity(),
                getString("remove_reward"),
                null,
                getString("remove"),
                getString("cancel"),

                view -> orderViewModel.removeDiscountConfirm(),
                view -> orderViewModel.removeDiscountDiscard()));
        orderViewModel.showDiscountDetails.observe(getViewLifecycleOwner(), discountItem -> {
            // Opens the item screen for the discount at its index in the cart. Per the List
            // contract, indexOf gives -1 when the item is not in the cart.
            orderCoordinator.onUpdateItem(this, discountItem, coreModule.getCart().indexOf(discountItem));
        });
        orderViewModel.showRemoveOfferDialog.observe(getViewLifecycleOwner(), o -> AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(getActivity(),
                getString("remove_offer"),
                null,
                getString("remove"),
                getString("cancel"),

                view -> orderViewModel.removeDiscountConfirm(),
                view -> orderViewModel.removeDiscountDiscard()));
        orderViewModel.discountConditionsUpdate.observe(getViewLifecycleOwner(), item -> {
            // Clears the condition panel in two cases, both outside CONVERT_TO_CURRENCY programs.
            // The first is when no discount item arrives. The second is when the loyalty module is
            // a PunchLoyaltyModule with no credits to use. In a CONVERT_TO_CURRENCY program, a
            // null item leaves the panel unchanged; any non-null item that is not cleared gets its
            // conditions rendered.
            if ((item == null && coreModule.getProgramType() != ProgramType.CONVERT_TO_CURRENCY) || (coreModule.getProgramType() != ProgramType.CONVERT_TO_CURRENCY && coreModule.getLoyaltyModule() instanceof PunchLoyaltyModule && !((PunchLoyaltyModule) coreModule.getLoyaltyModule()).hasCreditsToBeUsed())) {
                removeDiscountConditionView();
            } else if (item != null) {
                setupDiscountConditionView(item);
            }
        });
        orderViewModel.showRemoveCredit.observe(getViewLifecycleOwner(), o -> {
            AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(getActivity(),
                    getString("remove_credits_dialog_title"),
                    getString("remove_credits_dialog_desc"),
                    getString("remove"),
                    getString("cancel"),

                    view -> {
                        // Removes the credit and then drops the condition panel right away,
                        // without waiting for another discountConditionsUpdate. The cancel button
                        // closes the dialog and does nothing else.
                        orderViewModel.removeCredit();
                        removeDiscountConditionView();
                    },
                    view -> {
                    });
        });
        orderViewModel.discountConditionMessage.observe(getViewLifecycleOwner(), this::showWarningMessageForConvertToCurrency);
    }

    private void showWarningMessageForConvertToCurrency(String message) {
        // A non-null message becomes the discount row's additional info and its warning is shown.
        // A null message only hides the warning and leaves any existing additional info in place.
        if (message != null) {
            DiscountConditionSectionView discountConditionSectionView = new DiscountConditionSectionView(getContext());
            discountConditionSectionView.setStartPadding((int) getResources().getDimension(R.dimen.margin_60));
            discountConditionSectionView.update();
            addDiscountView.setAdditionalInfo(message);
            addDiscountView.showWarningMessage();
        } else {
            addDiscountView.hideWarningMessage();
        }
    }

    private void observeOtherChanges() {
        orderViewModel.vehicleUpdate.observe(getViewLifecycleOwner(), this::updateVehicleView);
        orderViewModel.headingUpdate.observe(getViewLifecycleOwner(), this::handleHeadingData);
        orderViewModel.progressVisibility.observe(getViewLifecycleOwner(), b -> orderCoordinator.showProgressOverlay(b));
        orderViewModel.layoutWrapperVisibility.observe(getViewLifecycleOwner(), b -> layoutWrapper.setVisibility(b ? View.VISIBLE : View.GONE));
        // Toggles the place-order button. It also gives the calculations block divider style 3
        // whichever way the flag goes.
        orderViewModel.updateUI.observe(getViewLifecycleOwner(), b -> {
            buttonPlaceOrder.setVisibility(b ? View.VISIBLE : View.GONE);
            viewCalculations.setDividerStyle(3);
        });
        // init() attaches whichever list adapter exists at that moment. The cart or payment items
        // event must therefore fire before onDataInitialized for the list to appear.
        orderViewModel.onDataInitialized.observe(getViewLifecycleOwner(), ts -> init());
        orderViewModel.onPaymentItemsInitialized.observe(getViewLifecycleOwner(), this::initPaymentAdapter);
        orderViewModel.crossSellingUpdate.observe(getViewLifecycleOwner(), this::crossSellingUpdate);
        orderViewModel.viewItemsStatusUpdate.observe(getViewLifecycleOwner(), b -> {
            viewItemsStatus.setTitleContentDescription(AccessibilityHandler.get().getCallback().getSummaryItemRemovedLabel());
            viewItemsStatus.setLayoutContentDescription(AccessibilityHandler.get().getCallback().getSummaryItemRemovedCell());
            viewItemsStatus.setError();
            viewItemsStatus.setTitle(getString("items_removed_from_order"));
            viewItemsStatus.setVisibility(b ? View.VISIBLE : View.GONE);
        });
        orderViewModel.checkPermission.observe(getViewLifecycleOwner(), o -> checkPermission());

        orderViewModel.addPromotion.observe(getViewLifecycleOwner(), o -> {
            Intent intent = new Intent(getActivity(), PopupActivity.class);
            // Same popup flow as addDiscount, with the extra rewards_tab_select set to true for
            // the popup to read.
            intent.putExtra("rewards_tab_select", true);

            PopupFlow.ADD_DISCOUNT_FLOW.attachTo(intent);
            startActivity(intent);
        });

        orderViewModel.errorCvvRecollection.observe(getViewLifecycleOwner(), o -> {
            // A failed CVV recollection undoes the processing state: the overlay goes away,
            // notifications come back and the button label reverts.
            orderCoordinator.showProgressOverlay(false);
            setBackgroundProcessing(false);
        });
        orderViewModel.successCvvRecollection.observe(getViewLifecycleOwner(), s -> paymentViewModel.onEnteredCvvRecollection(s));

        orderViewModel.showProgressBar.observe(getViewLifecycleOwner(), o -> {
            // While the overlay is up, the place-order click listener is removed, so taps cannot
            // start a second order. hideProgressBar installs a fresh listener.
            getActiveCoordinator().showProgressOverlay(true);
            buttonPlaceOrder.setOnClickListener(null);
        });
        orderViewModel.hideProgressBar.observe(getViewLifecycleOwner(), o -> {
            getActiveCoordinator().showProgressOverlay(false);
            buttonPlaceOrder.setOnClickListener(v -> paymentViewModel.handlePlaceOrder());
        });
    }

    private void observePaymentChanges() {
        paymentViewModel.progressVisibility.observe(getViewLifecycleOwner(), b -> orderCoordinator.showProgressOverlay(b));
        paymentViewModel.backgroundProcessing.observe(getViewLifecycleOwner(), this::setBackgroundProcessing);
        // These actions are handed to the Adyen components built in initateAdyenSDK. Their results
        // come back through the observers set in observeThreeDComponent.
        paymentViewModel.handleActionThreeDComponent.observe(getViewLifecycleOwner(), action -> threeDComponent.handleAction(requireActivity(), action));
        paymentViewModel.handleActionRedirectThreeDComponent.observe(getViewLifecycleOwner(), action -> redirectThreeDComponent.handleAction(requireActivity(), action));
        paymentViewModel.continueCardinal.observe(getViewLifecycleOwner(), this::callCardinalContinue);
        paymentViewModel.notificationLinkData.observe(getViewLifecycleOwner(), this::notificationLinkUpdate);
        paymentViewModel.notificationDisabled.observe(getViewLifecycleOwner(), o -> orderCoordinator.onNotificationsDisabled());

        paymentViewModel.pickupTimeUpdate.observe(getViewLifecycleOwner(), data -> {
            // With pickup times and a known non-delivery order type, the times are applied and the
            // card description is replaced. For delivery, or when the order type is unknown, the
            // times are applied but the description is left unchanged. No times means no update.
            if (data.getPickTimes() != null && coreModule.getCurrentOrderType() != null &&
                    coreModule.getCurrentOrderType().getType() != com.dorrifen.sdk.models.OrderType.Type.DELIVERY) {
                update(data.getPickTimes());
                viewOrderType.setDescription(data.getOrderTypeDescription());
            } else if (data.getPickTimes() != null) {
                update(data.getPickTimes());
            }

            // The notification body is rebuilt from the order type's display name and the selected
            // pickup time whenever an order type is set, even when the event carried no pickup
            // times.
            if (coreModule.getCurrentOrderType() != null) {
                String notificationText = paymentViewModel.prepareNotificationText(OrderTypeEnum.getTypeByEnum(coreModule.getCurrentOrderType()
                        .getType()).getName(), coreModule.getPickupTimeSelected());
                notificationLinkView.setNotificationBodyText(notificationText);
            }
        });

        paymentViewModel.paymentMethodChanged.observe(getViewLifecycleOwner(), o -> orderCoordinator.onPaymentMethodChange(this));
        paymentViewModel.paymentMethodUpdate.observe(getViewLifecycleOwner(), this::paymentMethodUpdate);
        paymentViewModel.orderTypeDescription.observe(getViewLifecycleOwner(), s -> viewOrderType.setDescription(s));
        paymentViewModel.orderPlaced.observe(getViewLifecycleOwner(), order -> orderCoordinator.onOrderPlaced(order));
        paymentViewModel.goToCvvRecollection.observe(getViewLifecycleOwner(), o -> orderCoordinator.onCvvRecollection(this));
        // Re-arms the place-order button after an earlier step cleared its listener, for example
        // showProgressBar.
        paymentViewModel.enablePlaceOrderListener.observe(getViewLifecycleOwner(), o -> buttonPlaceOrder.setOnClickListener(view -> paymentViewModel.handlePlaceOrder()));
        // AutoResolveHelper resolves the Google Pay task against the host activity with
        // LOAD_GOOGLE_PAY_PAYMENT_DATA_REQUEST_CODE, so the result arrives through activity-level
        // onActivityResult.
        paymentViewModel.toGooglePayPaymentMethod.observe(getViewLifecycleOwner(), data -> AutoResolveHelper.resolveTask(
                paymentsClient.loadPaymentData(data), requireActivity(), GooglePayPaymentUtils.LOAD_GOOGLE_PAY_PAYMENT_DATA_REQUEST_CODE));
        paymentViewModel.chromeCustomTabClosed.observe(getViewLifecycleOwner(), o -> orderCoordinator.isCustomTabsClosed(true));
        paymentViewModel.shouldShowLoader.observe(getViewLifecycleOwner(), this::setShouldShowLoader);
    }

    public void updateOrderTypeConfigurationCard() {
        // Pulls the current description from the payment view model on demand instead of waiting
        // for orderTypeDescription to emit.
        String pickupInfo = paymentViewModel.getOrderTypeDescription();
        viewOrderType.setDescription(pickupInfo);
    }

    private void observeLoyaltyChanges() {
        loyaltyViewModel.shouldShowLayoutBarContainerWide.observe(getViewLifecycleOwner(), b -> layoutBarContainerWide.setVisibility(b ? View.VISIBLE : View.GONE));
        loyaltyViewModel.shouldShowPointsBarComponent.observe(getViewLifecycleOwner(), b -> pointsBarComponent.setVisibility(b ? View.VISIBLE : View.GONE));
        loyaltyViewModel.initPointsBarComponent.observe(getViewLifecycleOwner(), this::initPointsBar);
        loyaltyViewModel.updatePointsBarComponent.observe(getViewLifecycleOwner(), this::updatePointsBar);
        // The boolean decides whether the scroll-driven fade of the wide points bar is attached,
        // reapplied or removed. See initScrollObserver.
        loyaltyViewModel.initScrollObserver.observe(getViewLifecycleOwner(), this::initScrollObserver);
        loyaltyViewModel.updateBarContainerWide.observe(getViewLifecycleOwner(), f -> layoutBarContainerWide.setAlpha(f));
        // The same balance string feeds both the wide bar and the compact points bar component, so
        // the two always show the same value.
        loyaltyViewModel.updatePointsBalance.observe(getViewLifecycleOwner(), s -> {
            numberOfPointsTextWide.setText(s);
            pointsBarComponent.setNumberOfPointsText(s);
            pointsBarComponent.setTitleContentDescription(AccessibilityHandler.get().getCallback().getCheckoutHeaderPointsLabel());
        });
        loyaltyViewModel.updatePointsText.observe(getViewLifecycleOwner(), s -> {
            pointsUsedTextWide.setText(s);
            pointsBarComponent.setPointsUsedText(s);
            pointsBarComponent.setPointsUsedTextContentDescription(AccessibilityHandler.get().getCallback().getCheckoutHeaderUsedPointsLabel());
        });
        loyaltyViewModel.initSubtotalItem.observe(getViewLifecycleOwner(), this::initLoyaltySubtotalItem);
        loyaltyViewModel.showPointsReached.observe(getViewLifecycleOwner(), this::showLoyaltyPointsReached);
        loyaltyViewModel.hidePointsReached.observe(getViewLifecycleOwner(), o -> loyaltySubtotalItem.hideMaximumPointsReached());
        loyaltyViewModel.updateNumberOfPoints.observe(getViewLifecycleOwner(), s -> loyaltySubtotalItem.setNumberOfPoints(s));
        loyaltyViewModel.showCashPaymentLoyaltyMessage.observe(getViewLifecycleOwner(), b -> loyaltySubtotalItem.showTextCashPaymentLoyaltyMessage(b));
        loyaltyViewModel.loyaltyMessage.observe(getViewLifecycleOwner(), s -> {
            // Text style 6 is applied before each message is set, so a style change made elsewhere
            // is overridden on every emission.
            loyaltySubtotalItem.setCashPaymentLoyaltyMessageTextStyle(6);
            loyaltySubtotalItem.setTextCashPaymentLoyaltyMessage(s);
        });
    }

    private void observeThreeDComponent() {
        // The components are only created when Adyen is available as a payment processor
        if (threeDComponent != null && redirectThreeDComponent != null) {
            threeDComponent.observe(getViewLifecycleOwner(), data -> paymentViewModel.handleActionComponentData(data));
            threeDComponent.observeErrors(getViewLifecycleOwner(), error -> paymentViewModel.handleActionComponentError());

            // redirect sdk
            redirectThreeDComponent.observe(this, data -> paymentViewModel.handleActionRedirectComponentData(data));
            redirectThreeDComponent.observeErrors(this, error -> paymentViewModel.handleActionRedirectComponentError());
        }
    }

    private void observeReferrals() {
        // Each emission reapplies title, icon, info text, line limit and background. A click
        // listener is installed only when the info says clicking is enabled; otherwise the
        // listener is cleared to null.
        referralsViewModel.referralsViewInfo.observe(getViewLifecycleOwner(), info -> {
            referralsView.setClickable(true);
            referralsView.setTitle(info.getTitle());
            referralsView.setIconDrawable(brandResourceManager.getAsset(getContext(), "promo_code"),
                    DrawablesUtil.getDrawableByAttrs(getContext(), info.getIconRes()));
            referralsView.setInfoText(info.getInfoText());
            referralsView.setTitleMaxLines(info.getTitleMaxLines());
            referralsView.setBackground(ResourceManager.getBackgroundDefaultToColorPressed(getContext()));
            referralsView.setOnClickListener(info.isEnabledClickListener() ? v -> referralsViewModel.addReferralCode() : null);
        });
        referralsViewModel.referralsViewInfoVisible.observe(getViewLifecycleOwner(), b -> referralsView.setVisibility(b ? View.VISIBLE : View.GONE));
        referralsViewModel.goToSingIn.observe(getViewLifecycleOwner(), o -> orderCoordinator.startAuthProcessFromAddReferrals(this, false));
        referralsViewModel.addReferralCode.observe(getViewLifecycleOwner(), o -> {
            Intent intent = new Intent(getActivity(), PopupActivity.class);
            PopupFlow.REFERRAL_CODE.attachTo(intent);
            // Launched with REQUEST_CODE_ENTER_REFERRAL_CODE. onActivityResult checks for that
            // code to refresh referral info and optionally show the switch dialog.
            startActivityForResult(intent, REQUEST_CODE_ENTER_REFERRAL_CODE);
        });
        //dialogs
        referralsViewModel.showDialogReferralCodeUsed.observe(getViewLifecycleOwner(), o -> AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(requireContext(),
                getString("not_eligible_referral_dialogue_heading"),
                getString("not_eligible_referral_dialogue_paragraph")));
        // Both this dialog and the one below send the user to the promotion popup through
        // orderViewModel.showAddPromotin when they confirm.
        referralsViewModel.showDialogChoosePromotion.observe(getViewLifecycleOwner(), o -> AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(requireContext(),
                getString("already_have_referral_dialogue_title"),
                getString("already_have_referral_dialogue_paragraph"),
                view -> orderViewModel.showAddPromotin()));
        referralsViewModel.showDialogGoToOffersScreen.observe(getViewLifecycleOwner(), o -> AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(requireContext(),
                getString("got_refrerral_dilogue_title"),
                getString("got_refrerral_dilogue_paragraph"),
                getString("go_to_offers"),
                view -> orderViewModel.showAddPromotin()));
        referralsViewModel.showDialogDiscountSwitched.observe(getViewLifecycleOwner(), o -> AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(requireContext(),
                getString("refferal_replacing_offer_dialogue_heading"),
                getString("offer_or_reward_already_added_dialog_message")));
        referralsViewModel.showDiscountCardsActiveError.observe(getViewLifecycleOwner(), o -> showDiscountCardActiveError());
        // Requested after all referral observers are registered, so the first state produced
        // reaches referralsView. Both flags start false here; onActivityResult calls it again with
        // other combinations.
        referralsViewModel.handleReferralsViewInfo(false, false);
    }

    private void observeDemographicData() {
        orderViewModel.identificationNumberDemographicData.observe(getViewLifecycleOwner(), this::showIdentificationNumberDemographic);
        orderViewModel.companyNameDemographicData.observe(getViewLifecycleOwner(), this::showCompanyNameDemographic);
        orderViewModel.demographicDividerVisible.observe(getViewLifecycleOwner(), this::showDemographicDivider);
    }

    private void observeDiscountCards() {
        orderViewModel.discountCardsVisible.observe(getViewLifecycleOwner(), this::showDiscountCardsSection);
        orderViewModel.discountCardsButtonLabel.observe(getViewLifecycleOwner(), s -> discountCardsButton.setInfoText(s));
        orderViewModel.discountCardsButtonDescription.observe(getViewLifecycleOwner(), s -> discountCardsButton.setDescriptionText(s));
        orderViewModel.discountCardsDividerVisible.observe(getViewLifecycleOwner(), b -> discountCardsDivider.setVisibility(b ? View.VISIBLE : View.GONE));
        orderViewModel.discountCardList.observe(getViewLifecycleOwner(), this::showDiscountCardList);
        orderViewModel.goToDiscountCards.observe(getViewLifecycleOwner(), o -> getActiveCoordinator().onGoToDiscountCards());
        orderViewModel.showDiscountActiveError.observe(getViewLifecycleOwner(), o -> showDiscountActiveError());
        orderViewModel.showDiscountCardsActiveError.observe(getViewLifecycleOwner(), o -> showDiscountCardActiveError());
    }

    private void showIdentificationNumberDemographic(DemographicData data) {
        Demographic brandDemographic = data.getBrandDemographic();
        Demographic accountDemographic = data.getAccountDemographic();
        // The row appears only when the brand defines this demographic and it is enabled. A
        // missing or disabled brand demographic hides it and skips all setup.
        boolean isEnabled = brandDemographic != null && brandDemographic.isEnabled();
        identificationNumberDemographicView.setVisibility(isEnabled ? View.VISIBLE : View.GONE);

        if (isEnabled) {
            identificationNumberDemographicView.setTitle(getString("demographic_data_identification_number"));

            // The value shown comes from the account demographic. A missing account record or a
            // null or empty value shows the localized placeholder instead, because
            // TextUtils.isEmpty treats null as empty.
            String value = accountDemographic != null ?
                    accountDemographic.getDemographicValue() : "";
            value = TextUtils.isEmpty(value) ?
                    getString("demographic_data_identification_number_empty") :
                    value;
            identificationNumberDemographicView.setValue(value);
            // Clicking opens the demographic popup for the brand demographic's id. That id is safe
            // to read here because isEnabled already proved it non-null.
            identificationNumberDemographicView.setOnClickListener(v ->
                    getActiveCoordinator().onGoToDemographicPopup(brandDemographic.getId()));
            identificationNumberDemographicView.setContentDescription(AccessibilityHandler.get().getCallback().getSummaryDemographicIdNumberCell());
            identificationNumberDemographicView.setLabelContentDescription(AccessibilityHandler.get().getCallback().getSummaryDemographicIdNumber());
            identificationNumberDemographicView.setValueContentDescription(AccessibilityHandler.get().getCallback().getSummaryDemographicIdNumberValue());
        }
    }

    private void showCompanyNameDemographic(DemographicData data) {
        Demographic brandDemographic = data.getBrandDemographic();
        Demographic accountDemographic = data.getAccountDemographic();
        // Follows the same rules as the identification number row, using the company-name string
        // keys and accessibility labels.
        boolean isEnabled = brandDemographic != null && brandDemographic.isEnabled();
        companyNameDemographicView.setVisibility(isEnabled ? View.VISIBLE : View.GONE);

        if (isEnabled) {
            companyNameDemographicView.setTitle(getString("demographic_data_company_name"));

            String value = accountDemographic != null ?
                    accountDemographic.getDemographicValue() : "";
            value = TextUtils.isEmpty(value) ?
                    getString("demographic_data_company_name_empty") :
                    value;
            companyNameDemographicView.setValue(value);
            companyNameDemographicView.setOnClickListener(v ->
                    getActiveCoordinator().onGoToDemographicPopup(brandDemographic.getId()));
            companyNameDemographicView.setContentDescription(AccessibilityHandler.get().getCallback().getSummaryDemographicCompanyNameCell());
            companyNameDemographicView.setLabelContentDescription(AccessibilityHandler.get().getCallback().getSummaryDemographicCompanyName());
            companyNameDemographicView.setValueContentDescription(AccessibilityHandler.get().getCallback().getSummaryDemographicCompanyNameValue());
        }
    }

    private void showDemographicDivider(boolean showDivider) {
        // The cast assumes the identification row sits in a ConstraintLayout. With a divider
        // requested, the bottom margin is 0 and divider style 0 is used. Without one, the margin
        // is margin_8 and divider style 3 is used.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) identificationNumberDemographicView.getLayoutParams();
        params.bottomMargin = showDivider ? 0 : getResources().getDimensionPixelSize(R.dimen.margin_8);
        identificationNumberDemographicView.setLayoutParams(params);

        identificationNumberDemographicView.setDividerViewStyle(!showDivider ? 3 : 0);
    }

    private void showLoyaltyPointsReached(String message) {
        // Sets the message before showing the label, so the maximum-points text never appears with
        // stale content.
        loyaltySubtotalItem.setMaximumPointsReachedText(message);
        loyaltySubtotalItem.showMaximumPointsReached();
        loyaltySubtotalItem.setMaximumPointsReachedTextContentDescription(AccessibilityHandler.get().getCallback().getCheckoutLoyaltySubtotalMaxPointsReachedLabel());
    }

    private void showDiscountCardsSection(boolean show) {
        // Every true emission reapplies title, icon, click routing, background and accessibility
        // text before revealing the section. A false emission only hides it.
        if (show) {
            discountCardsButton.setTitle(getString("discount_cards"));
            discountCardsButton.setIconDrawable(brandResourceManager.getAsset(getContext(), "discount_card"), DrawablesUtil.getDrawableByAttrs(getContext(), R.attr.iconDiscountCard));
            discountCardsButton.setClickable(true);
            discountCardsButton.setOnClickListener(v -> orderViewModel.onDiscountCardsButtonClicked());
            discountCardsSection.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
            discountCardsButton.setContentDescription(AccessibilityHandler.get().getCallback().getSummaryDiscountCardsHeaderCell());
            discountCardsButton.setTitleContentDescription(AccessibilityHandler.get().getCallback().getSummaryDiscountCardsHeaderTitle());
            discountCardsButton.setInfoContentDescription(AccessibilityHandler.get().getCallback().getSummaryDiscountCardsHeaderButton());
            discountCardsButton.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().getSummaryDiscountCardsHeaderDescription());
            discountCardsSection.setVisibility(View.VISIBLE);
        } else {
            discountCardsSection.setVisibility(View.GONE);
        }
    }

    private void showDiscountActiveError() {
        // Offers removal of the active reward or offer through removeDiscountConfirm. The dialog
        // has no separate cancel handler.
        AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(requireContext(),
                getString("rewardoffer_active_modal_title"),
                getString("rewardoffer_active_modal_description"),
                getString("remove"),
                v -> orderViewModel.removeDiscountConfirm());
    }

    private void showDiscountCardActiveError() {
        AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(requireContext(),
                getString("cards_active_modal_title"),
                getString("cards_active_modal_description"));
    }

    private void showDiscountCardList(List<DiscountCardType> data) {
        // A new adapter is built and attached for each list emission rather than updating an
        // existing one.
        DiscountCardsSummaryAdapter adapter = new DiscountCardsSummaryAdapter();
        discountCardsRecycler.setAdapter(adapter);
        adapter.setDiscountCards(data);
    }

    private void initLoyaltySubtotalItem(boolean shouldShow) {
        // The cell description set below to the summary label is replaced by the checkout label
        // when the row is shown. A hidden row keeps the summary description.
        loyaltySubtotalItem.setVisibility(shouldShow ? View.VISIBLE : View.GONE);

        loyaltySubtotalItem.setContentDescription(AccessibilityHandler.get().getCallback().getSummaryLoyaltySubtotalCell());
        loyaltySubtotalItem.setNumberOfPointsContentDescription(AccessibilityHandler.get().getCallback().getCheckoutLoyaltySubtotalPointsLabel());

        if (shouldShow) {
            loyaltySubtotalItem.setContentDescription(AccessibilityHandler.get().getCallback().getCheckoutLoyaltySubtotalCell());
            // The title is filled in with the localized plural word for points through a named
            // parameter.
            loyaltySubtotalItem.setTitle(getString("points_you_will_earn",
                    new StringResourceParameter("points", getString("points_plural"))));
            loyaltySubtotalItem.setTitleContentDescription(AccessibilityHandler.get().getCallback().getCheckoutLoyaltySubtotalTitleLabel());
            loyaltySubtotalItem.setImageViewIcon(
                    brandResourceManager.getAsset(getContext(), "coin"),
                    DrawablesUtil.iconCoin16ResId(getContext()));
            loyaltySubtotalItem.setTextColor(ResourceManager.getFontDefaultColor(requireContext()));
            loyaltySubtotalItem.setTextColorMaximumPoints(ResourceManager.getFontDefaultColor60(requireContext()));
            loyaltySubtotalItem
                    .setTextColorCashPaymentLoyaltyMessage(ResourceManager.getFontDefaultColor60(requireContext()));
            loyaltySubtotalItem.setDividerViewStyle(1);
            loyaltySubtotalItem.setMaximumPointsReachedTextStyle(6);
        }
    }

    private void initScrollObserver(boolean shouldInit) {
        // The three branches cover every case. With no listener and a request to attach, the
        // current alpha is pushed to the view model and a new listener is registered. With a
        // listener already present, the alpha is only reapplied. With a request to detach, the
        // listener is removed and the wide bar is reset to fully opaque.
        if (scrollObserver == null && shouldInit) {
            loyaltyViewModel.updateLoyaltyContainerWide(layoutBarContainerWide.getAlpha());
            scrollObserver = () -> {
                int headingViewMarginTop = 0;
                // Reads the first child of the scroll content. When that child is itself a heading
                // container, HeadingView or LinearLayout, its children are scanned. Otherwise the
                // content's own children are scanned.
                LinearLayout linearLayout = (LinearLayout) nestedScrollView.getChildAt(0);
                LinearLayout headingLayout;
                if (linearLayout.getChildAt(0) instanceof HeadingView) {
                    headingLayout = (HeadingView) linearLayout.getChildAt(0);
                } else if (linearLayout.getChildAt(0) instanceof LinearLayout) {
                    headingLayout = (LinearLayout) linearLayout.getChildAt(0);
                } else {
                    headingLayout = null;
                }
                // sum the heights of the views placed above the heading view
                for (int i = 0; i < (headingLayout != null ? headingLayout.getChildCount() : linearLayout.getChildCount()); i++) {
                    View v = headingLayout != null ? headingLayout.getChildAt(i) : linearLayout.getChildAt(i);
                    if (v instanceof HeadingView) {
                        break;
                    }
                    headingViewMarginTop += v.getMeasuredHeight();
                }
                int value = ((BaseActivity) requireActivity()).actionBarSize + ((BaseActivity) requireActivity()).statusBarHeight;
                // The scroll position is shifted by the height above the heading and by the action
                // and status bars. For example, scrollY 300, 200 px above the heading, and bars of
                // 168 + 72 px give 300 − 200 + 240 = 340 for the view model to turn into alpha.
                int alphaValue = nestedScrollView.getScrollY() - headingViewMarginTop + value;
                loyaltyViewModel.calculateAlphaValue(alphaValue);
            };
            nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(scrollObserver);
        } else if (shouldInit) {
            // Covers a repeated true emission while the listener is already attached. A second
            // listener is not added.
            loyaltyViewModel.updateAlpha();
        } else {
            if (scrollObserver != null) {
                nestedScrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollObserver);
                scrollObserver = null;
            }
            layoutBarContainerWide.setAlpha(1f);
        }
    }

    private void initPointsBar(boolean isStartedFromSmartOrders) {
        layoutBarContainerWide.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        rewardIconWide.setImage(brandResourceManager.getAsset(getContext(), "coin"), DrawablesUtil.iconCoin(getContext()));
        pointsBarComponent.setRewardIcon(brandResourceManager.getAsset(getContext(), "coin"), DrawablesUtil.iconCoin(getContext()));
        pointsBarComponent.setComponentDefaultBackground();
        pointsBarComponent.setPointsUsedTextColor(ResourceManager.getFontDefaultColor80(getContext()));
        pointsBarComponent.setNumberOfPointsTextColor(ResourceManager.getFontDefaultColor(requireContext()));
        pointsBarComponent.setContentDescription(AccessibilityHandler.get().getCallback().getSummaryAccrualCell());
        pointsBarComponent.setTitleContentDescription(AccessibilityHandler.get().getCallback().getSummaryAccrualLabel());
        numberOfPointsTextWide.setTextColor(ResourceManager.getFontDefaultColor(requireContext()));
        pointsUsedTextWide.setTextColor(ResourceManager.getFontDefaultColor80(getContext()));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The compact points bar starts below the status bar, plus a margin_9 gap.
        params.setMargins(0, ((BaseActivity) requireActivity()).statusBarHeight + getResources().getDimensionPixelOffset(R.dimen.margin_9), 0, 0);
        pointsBarComponent.setLayoutParams(params);

        updateBarContainerWideParams(isStartedFromSmartOrders);
    }

    private void updatePointsBar(boolean isStartedFromSmartOrders) {
        updateBarContainerWideParams(isStartedFromSmartOrders);
    }

    private void updateBarContainerWideParams(boolean isStartedFromSmartOrders) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (isStartedFromSmartOrders) {
            // The wide bar's height is the status bar plus a margin. Smart-order entry adds the
            // action bar and uses margin_40; otherwise margin_20 is used. For example, with a 72
            // px status bar, a 168 px action bar and margins of 120 and 60 px, the heights are 360
            // and 132 px.
            params.height = ((BaseActivity) requireActivity()).actionBarSize + ((BaseActivity) requireActivity()).statusBarHeight + getResources().getDimensionPixelOffset(R.dimen.margin_40);
        } else {
            params.height = ((BaseActivity) requireActivity()).statusBarHeight + getResources().getDimensionPixelOffset(R.dimen.margin_20);
        }

        layoutBarContainerWide.setLayoutParams(params);
    }

    private void init() {
        // Each cross-selling tap logs an analytics event with the source page, link location, item
        // attributes and list position. It then opens the item with updateViewLauncher, whose
        // result is fed into onActivityResult.
        crossSelingAdapter = new CrossSelingAdapter(getActivity(), (item, position) -> {
            analyticsCallback.logEventData(
                    new EventData.Builder(OrderType.SELECT_ITEM_FROM_CROSS_SELLING)
                            .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), getString(getScreenName()))
                            .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.CROSS_SELLING_LIST_ITEM.value(getApplicationContext()))
                            .addCustomAttributes(Utils.getAnalyticsAttributesForItem(getApplicationContext(), item))
                            .addCustomAttribute(Attributes.POSITION_IN_LIST.value(getApplicationContext()), String.valueOf(position))
                            .build()
            );
            orderCoordinator.onMenuItemSelected(item, updateViewLauncher);
        });
        initCrossSellingDecoration();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        crossSellingRecycler.setLayoutManager(layoutManager);
        crossSellingRecycler.setAdapter(crossSelingAdapter);
        crossSellingSection.setTitle(getString("people_often_also_order"));
        crossSellingSection.setTitleContentDescription(AccessibilityHandler.get().getCallback().getSummarySuggestionSectionTitle());

        crossSellingSection.setBackgroundColor(ResourceManager.getBackgroundPoop(getContext()));
        crossSellingSection.setDividerStyle(2);

        notificationLinkView.setButtonLinkText(getString("change"));
        // This click listener can be replaced later by notificationLinkUpdate whenever the view
        // model asks for one.
        notificationLinkView.setOnClickListener(v -> {
            analyticsCallback.logEventData(
                    new EventData.Builder(OrderType.CHANGE_ORDER_CONFIGURATION)
                            .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), getString(getScreenName()))
                            .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.BOTTOM_SNACK_BAR.value(getApplicationContext()))
                            .build()
            );

            orderCoordinator.onGoToOrderTypeSelection(orderTypeScreenLauncher);
        });
        notificationLinkView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getSummaryNotificationBoxText());
        notificationLinkView.setButtonLinkContentDescription(AccessibilityHandler.get().getCallback().getSummaryNotificationBoxButton());

        // Prefers the order summary adapter when both exist. Swipe-to-remove is attached only in
        // that case, so the payment list never gets swipe gestures.
        recyclerView.setAdapter(orderSummaryAdapter != null ? orderSummaryAdapter : paymentSummaryAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(touchCallback);
        if (orderSummaryAdapter != null) itemTouchHelper.attachToRecyclerView(recyclerView);

        // Payment initialisation runs after the lists and notification link are wired, at the
        // moment the order data is reported ready.
        paymentViewModel.init();

        handleGooglePayButtonAccessability();
    }

    private void initCrossSellingDecoration() {
        if (crossSellingDividerDecoration == null) {
            // Spacing only, since the divider drawable is transparent. In left-to-right layouts
            // the first item gets margin_24 on the left, the last gets margin_24 on the right, and
            // all others get margin_12 on the right. RTL mirrors this. With three items in LTR,
            // left/right offsets are 24/12, 0/12 and 0/24 in dimension units, each with margin_24
            // below.
            crossSellingDividerDecoration = new DividerItemDecoration(requireContext(), HORIZONTAL) {
                private int getLeftOffsetMargin(int currentPosition, int positionCount) {
                    if (isRTL()) {
                        return currentPosition == positionCount - 1 ? getResources().getDimensionPixelSize(R.dimen.margin_24) : 0;
                    }
                    return currentPosition == 0 ? getResources().getDimensionPixelSize(R.dimen.margin_24) : 0;
                }

                private int getRightOffsetMargin(int currentPosition, int positionCount) {
                    if (isRTL()) {
                        return getResources().getDimensionPixelSize(currentPosition == 0 ? R.dimen.margin_24 : R.dimen.margin_12);
                    }
                    return getResources().getDimensionPixelSize(currentPosition == positionCount - 1 ? R.dimen.margin_24 : R.dimen.margin_12);
                }

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // The rect is cleared first so no earlier values leak through. A view without
                    // an adapter position gets RecyclerView.NO_POSITION, which matches neither end
                    // and so gets the inner margins.
                    outRect.setEmpty();
                    int itemCount = parent.getAdapter() != null ? parent.getAdapter().getItemCount() : 0;
                    int currentPosition = parent.getChildAdapterPosition(view);

                    outRect.left = getLeftOffsetMargin(currentPosition, itemCount);
                    outRect.right = getRightOffsetMargin(currentPosition, itemCount);
                    outRect.bottom = getResources().getDimensionPixelSize(R.dimen.margin_24);
                }
            };

            crossSellingDividerDecoration.setDrawable(new ColorDrawable(Color.TRANSPARENT));
            crossSellingRecycler.addItemDecoration(crossSellingDividerDecoration);
        }
    }

    private void initPaymentAdapter(List<ListItem> paymentSummaryList) {
        // Only builds the adapter. init() decides whether it is installed on recyclerView.
        paymentSummaryAdapter = new PaymentSummaryAdapter(getContext(), paymentSummaryList, this);
    }

    private void initOrderItemsAdapter(List<OrderSummaryAdapterItem> adapterData) {
        orderSummaryAdapter = new OrderSummaryAdapter(getActivity(), adapterData, onUpdateItemClicked);
    }

    private void updateCartItems(List<OrderSummaryAdapterItem> data) {
        // Cart updates arriving before the adapter exists are dropped rather than queued.
        if (orderSummaryAdapter != null) orderSummaryAdapter.notifyCustomDataChanged(data);
    }

    private void updateCartItem(int position) {
        if (orderSummaryAdapter != null) orderSummaryAdapter.notifyItemChanged(position);
    }

    private void onCalculationsReady(Calculations data) {
        // New calculations are handed to the loyalty view model, which derives the points shown in
        // the loyalty views.
        loyaltyViewModel.updateLoyalty(data);
    }

    private void crossSellingUpdate(List<Item> items) {
        // Section and list are shown together for a non-empty list and hidden together for a null
        // or empty one. CollectionUtils.isEmpty treats null as empty.
        crossSellingSection.setVisibility(CollectionUtils.isEmpty(items) ? View.GONE : View.VISIBLE);
        crossSellingRecycler.setVisibility(!CollectionUtils.isEmpty(items) ? View.VISIBLE : View.GONE);

        crossSelingAdapter.setListOfSuggestedItems(items);
    }

    private void crossSellingError() {
        crossSellingSection.setVisibility(View.GONE);
        crossSellingRecycler.setVisibility(View.GONE);
    }

    private void updateViewBillError(BillErrorData data) {
        viewBillError.setDividerStyle(2);
        viewBillError.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        viewBillError.setTitle(data.getTitle());
        viewBillError.setDescription(data.getDescription());

        // The no-tickets layout is visible exactly when the ticket is not valid. The bill error
        // heading is refreshed either way.
        layoutNoTickets.setVisibility(data.isTicketValid() ? View.GONE : View.VISIBLE);
    }

    private void updatePlaceOrderButton(PlaceOrderButtonData data) {
        // Every update installs a fresh click listener. This also re-arms the button after paths
        // that cleared its listener.
        buttonPlaceOrder.setOnClickListener(view -> paymentViewModel.handlePlaceOrder());
        buttonPlaceOrder.setTitle(data.getTitle());
        buttonPlaceOrder.setInfo(data.getInfo());
        buttonPlaceOrder.setButtonContentDescription(AccessibilityHandler.get().getCallback().getSummaryPlaceOrderButton());
    }

    private void enablePlaceOrderButton(boolean isEnabled) {
        buttonPlaceOrder.setEnabled(isEnabled);
    }

    private void animateFadeInTooltip() {
        // Fades the tooltip from transparent to opaque over FADE_IN_DURATION. The caller makes it
        // visible first so the fade can be seen.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(viewNotificationTip, View.ALPHA, 0F, 1F);
        fadeIn.setDuration(FADE_IN_DURATION);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(fadeIn);
        animatorSet.start();
    }

    private void animateFadeOutTooltip() {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(viewNotificationTip, View.ALPHA, 1F, 0F);
        fadeOut.setDuration(FADE_IN_DURATION);
        // The tooltip is set to GONE only once the fade-out ends, so it fades fully before it
        // stops taking space.
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                viewNotificationTip.setVisibility(View.GONE);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(fadeOut);
        animatorSet.start();
    }

    private void tipSliderUpdate(TipSliderData data) {
        viewNotificationTip.setNotificationBodyText(orderViewModel.getTipTooltipText());

        viewTipSlider.setVisibility(data.isVisible() ? View.VISIBLE : View.GONE);
        // The slider runs from 0 to the maximum tip and starts at the default. For example, a
        // maximum of 20 and a default of 3 give the range 0–20 with the thumb at 3.
        viewTipSlider.setProgressBounds(0, data.getMaxTip(), data.getDefaultTip());
        // The tooltip appears when the view model reports that swiping started. It fades out and
        // the tip is recalculated when swiping stops, so dragging does not trigger a calculation
        // for every intermediate value. A listener is added on each update call.
        viewTipSlider.addOnProgressChangedListener(progress -> {
            if (orderViewModel.isStartedSwiping(viewTipSlider.isSwipingStarted())) {
                viewNotificationTip.setVisibility(View.VISIBLE);
                animateFadeInTooltip();
            }
            if (orderViewModel.isReadyForCalculateTip(viewTipSlider.isSwipingStopped())) {
                animateFadeOutTooltip();
                orderViewModel.onTipSliderProgressChanged(progress);
            }
        });
        viewTipSlider.setContentDescription(AccessibilityHandler.get().getCallback().getSummarySliderCell());
        viewTipSlider.setTitleContentDescription(AccessibilityHandler.get().getCallback().getSummarySliderLabel());
        viewTipSlider.setProgressBarContentDescription(AccessibilityHandler.get().getCallback().getSummarySlider());

        // Stores the slider's current position in the shared helper once setup is done, so the
        // helper matches what is displayed.
        orderHelper.setTipProgress(viewTipSlider.getProgress());
    }

    private void notificationAdvanceUpdate() {
        // Uses the brand's disclosure asset when available, with the built-in drawable as
        // fallback. The margins are set so the bar fits the bottom area.
        notificationView.setNotificationIconVisibility(true);
        notificationView.getNotificationIcon().setImage(BrandResourceManager.get().getAsset(getContext(), "disclosure"),
                DrawablesUtil.iconDisclosure(getContext()));
        notificationView.setNotificationBodyText(getString("closed_order_in_advance"));
        notificationView.setBackgroundGradiented(false);
        notificationView.setBottomMargin(0);
        notificationView.setSideMargins(getResources().getDimensionPixelSize(R.dimen.margin_13), getResources().getDimensionPixelSize(R.dimen.margin_13));
    }

    private void notificationLinkUpdate(NotificationLinkData data) {
        // Null body or link text leaves the previous text in place, so partial updates do not
        // blank the view.
        if (data.getBodyText() != null) {
            notificationLinkView.setNotificationBodyText(data.getBodyText());
        }
        if (data.getLinkText() != null) {
            notificationLinkView.setButtonLinkText(data.getLinkText());
        }
        // With a listener requested, a click navigates to order type selection only when the
        // current pickup type can be changed; otherwise the view hides itself. If
        // isExistClickListener is false, the listener is cleared. Without a listener request, the
        // view is hidden.
        if (data.isShouldSetClickListener()) {
            notificationLinkView.setOnClickListener(data.isExistClickListener() ? v -> {
                if (orderViewModel.isChangeablePickupType(coreModule.getCurrentOrderType())) {
                    analyticsCallback.logEventData(
                            new EventData.Builder(OrderType.CHANGE_ORDER_CONFIGURATION)
                                    .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), getString(getScreenName()))
                                    .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.BOTTOM_SNACK_BAR.value(getApplicationContext()))
                                    .build()
                    );
                    orderCoordinator.onGoToOrderTypeSelection(orderTypeScreenLauncher);
                } else {
                    notificationLinkView.setVisibility(View.GONE);
                }
            } : null);
        } else notificationLinkView.setVisibility(View.GONE);
    }

    private void updateDiscountView(DiscountInfo data) {
        addDiscountView.setTitleMaxLines(data.getTitleMaxLines());
        addDiscountView.setBackground(ResourceManager.getBackgroundDefaultToColorPressed(getContext()));
        addDiscountView.setDividerStyle(data.getDividerStyle());
        addDiscountView.setTitle(data.getTitle());
        addDiscountView.setIconDrawable(brandResourceManager.getAsset(getContext(), "discount"), DrawablesUtil.getDrawableByAttrs(getContext(), data.getIconRes()));
        addDiscountView.setInfoText(data.getInfoText());
        addDiscountView.setDescriptionText(data.getDescriptionText());
        addDiscountView.setContentDescription(AccessibilityHandler.get().getCallback().getSummaryDiscountCell());
        addDiscountView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getSummaryDiscountTitle());
        addDiscountView.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().getSummaryDiscountDescription());
        addDiscountView.setInfoContentDescription(AccessibilityHandler.get().getCallback().getSummaryDiscountInfo());
        // Chooses the remove or add accessibility label by comparing the info text with the
        // localized remove string. This overrides the generic info description set on the line
        // above.
        addDiscountView.setInfoContentDescription(addDiscountView.getInfoText().equals(getString("remove")) ? AccessibilityHandler.get().getCallback().getSummaryDiscountRemove() : AccessibilityHandler.get().getCallback().getSummaryDiscountAdd());
        addDiscountView.setOnClickListener(data.isEnabledClickListener() ? v -> orderViewModel.startAddDiscount() : null);
        // Zero means no override, so the pressed-state background set above is kept.
        if (data.getBackgroundColor() != 0) {
            addDiscountView.setBackgroundColor(ResourceManager.getColorResource(requireContext(), data.getBackgroundColor()));
        }
        // When credits are to be shown, the credit summary replaces the additional info, clicking
        // it opens credit amount selection, the warning is hidden and the info text becomes the
        // remove label.
        if (data.getCreditsToBeUsed() != null && data.getCreditsToBeUsed().getShowCreditsToBeUsed()) {
            ConvertToCurrencySectionView convertToCurrencySectionView = new ConvertToCurrencySectionView(requireContext());
            convertToCurrencySectionView.setTvCreditsUsedText(data.getCreditsToBeUsed().getCreditsToBeUsedTitle());
            convertToCurrencySectionView.setTvCreditsUsedValue(data.getCreditsToBeUsed().getCreditsToBeUsedAmount());
            convertToCurrencySectionView.setOnClickListener(v -> getActiveCoordinator().goToCreditAmount());
            addDiscountView.setAdditionalInfo(convertToCurrencySectionView, "");
            addDiscountView.hideWarningMessage();
            addDiscountView.setInfoText(getString("remove"));
        }
    }

    private void updateVehicleView(VehicleData data) {
        // The row is configured whether or not it is visible, so it is ready when a later update
        // shows it.
        viewVehicleDetails.setVisibility(data.isVisible() ? View.VISIBLE : View.GONE);
        viewVehicleDetails.setDividerStyle(2);
        viewVehicleDetails.setIconDrawable(brandResourceManager.getAsset(getContext(), "car"), DrawablesUtil.getIconVehicle(getContext()));
        viewVehicleDetails.setNumberOfLines(1);
        viewVehicleDetails.setEllipsize();
        viewVehicleDetails.setTitle(data.getTitle());
        viewVehicleDetails.setInfoText(data.getInfoText());
        viewVehicleDetails.setContentDescription(AccessibilityHandler.get().getCallback().getSummaryVehicleCell());
        viewVehicleDetails.setTitleContentDescription(AccessibilityHandler.get().getCallback().getSummaryVehicleTitle());
        viewVehicleDetails.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().getSummaryVehicleDescription());
        viewVehicleDetails.setInfoContentDescription(AccessibilityHandler.get().getCallback().getSummaryVehicleInfo());
        viewVehicleDetails.setOnClickListener(v -> {
            // The link location distinguishes changing an existing saved vehicle from adding a new
            // one, based on whether coreModule has a saved vehicle.
            analyticsCallback.logEventData(
                    new EventData.Builder(OrderType.ADD_OR_CHANGE_VEHICLE)
                            .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), (coreModule.getSavedVehicle() != null ? LinkLocations.CHANGE_VEHICLE_BUTTON : LinkLocations.ADD_VEHICLE_BUTTON).value(getApplicationContext()))
                            .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), getString(getScreenName()))
                            .build()
            );

            orderCoordinator.onGoToVehicleDetails();
        });
    }

    private void setCustomActionBar(boolean isCustomActionBar) {
        // Exits when the fragment is not visible. The delayed call from handleHeadingData can fire
        // after the user has left.
        if (!isVisible()) return;
        // The transparent style clears the title and shows the venue info icon. The opaque style
        // shows the venue name on the default background and clears the right icon. Without a
        // current venue, the title is empty in either style.
        orderCoordinator.setToolbarTitle(
                isCustomActionBar || coreModule.getCurrentVenue() == null ? "" : coreModule.getCurrentVenue().getName());
        orderCoordinator.setActionbarStyle(isCustomActionBar ? 0 : 1);
        orderCoordinator.setActionbarColor(isCustomActionBar ? Color.TRANSPARENT :
                ResourceManager.getBackgroundDefault(requireContext()));
        orderCoordinator.setToolbarDividerVisibility(View.INVISIBLE);
        orderCoordinator.setStatusbarColor(isCustomActionBar ? Color.TRANSPARENT :
                ResourceManager.getBackgroundDefault(requireContext()));
        orderCoordinator.setActionbarButtonsBackground(isCustomActionBar);
        if (isCustomActionBar) {
            orderCoordinator.setActionbarIconRight(DrawablesUtil.iconInfoResId(requireContext()),
                    brandResourceManager.getAsset(requireContext(), "info"), venueInfoListener);
        } else orderCoordinator.setActionbarIconRight(0, "", null);
    }

    public void resetActionBar() {
        // A public shortcut for the opaque style, also used by goToMenuScreen before navigating
        // away.
        setCustomActionBar(false);
    }

    private void handleHeadingData(HeadingData data) {
        // The map and the heading view are shown or hidden together, following the same flag.
        mapLayout.setVisibility(data.shouldShowMap() ? View.VISIBLE : View.GONE);
        viewHeader.setVisibility(data.shouldShowMap() ? View.VISIBLE : View.GONE);
        viewHeader.setTitleContentDescription(AccessibilityHandler.get().getCallback().getSummaryVenueName());
        if (data.shouldShowMap()) {
            handleMapData(data.getUserLatLng(), data.getVenueLatLng(), data.getTitle());
            viewHeader.setDividerStyle(1);
            viewHeader.setTitle(data.getTitle());
            // animate the heading view to the action bar with a delay, waiting for the first layout to finish
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (!isVisible()) return;
                nestedScrollView
                        .animateHeadingViewToActionbarFullscreen((BaseActivity) getActivity(), orderCoordinator,
                                true, false, false);
                nestedScrollView.updateHeadingViewToActionbar();
            }, 400);
        } else {
            // Without a map, the heading animation is stopped and the order type card takes the
            // top padding from the heading data instead.
            nestedScrollView.stopAnimateHeadingViewToActionbarFullscreen();
            viewOrderType.setPadding(viewOrderType.getPaddingLeft(),
                    data.getTopPadding(), viewOrderType.getPaddingRight(),
                    viewOrderType.getPaddingBottom());
        }
        // Applies the matching action bar style after 200 ms: transparent when the map is shown,
        // opaque otherwise.
        new Handler(Looper.getMainLooper()).postDelayed(() ->
                setCustomActionBar(data.shouldShowMap()), 200);
    }

    private void handleMapData(LatLng userLatLng, LatLng venueLatLng, String title) {
        // Does nothing when the map child fragment is not present in the layout.
        BaseMapFragment mapFragment = (BaseMapFragment) getChildFragmentManager().findFragmentById(R.id.fragment_map);

        if (mapFragment != null) {

            if (mapFragment.getView() != null) {
                mapFragment.getView().setBackgroundColor(ResourceManager.getBackgroundPoop(getContext()));
            }
            // The map container is two thirds of the screen width tall. For example, a 1080 px
            // wide screen gives 1080 × 2 / 3 = 720 px.
            mapLayout.getLayoutParams().height = (int) (Utils.getScreenWidth() * 2 / 3);
            mapFragment.getMapAsync(map -> {
                // The map is cleared before markers are added, so repeated heading updates do not
                // pile up markers. The top padding keeps markers out from under the status and
                // action bars.
                map.clear();
                map.setPadding(0, (statusBarSize + actionBarSize), 0, 0);
                LatLngBounds.Builder builder = MapKit.newLatLngBoundsBuilder();
                map.setMapStyle(MapKit.defaultMapStyleOptions(getApplicationContext()));
                // The user marker is added only when a user position is known. The venue marker is
                // always requested, and both share one bounds builder.
                if (userLatLng != null) {
                    setMarkerIcon(builder, map, userLatLng, brandResourceManager.getAsset(getContext(), "user_location"),
                            DrawablesUtil.iconUserLocationResId(getContext()));
                }
                setMarkerIcon(builder, map, venueLatLng, brandResourceManager.getAsset(getContext(), "venue_location_open"),
                        DrawablesUtil.iconVenueLocationOpenResId(getContext()));
            });
        }
    }

    private void setMarkerIcon(LatLngBounds.Builder builder, MapClient map, LatLng latLng, String path, int resIdDefault) {
        ImageLoader loader = assetsHelper.getCoilImageLoader(requireContext());
        // Loads the branded marker asset with Coil. On failure, the built-in vector resource
        // becomes the marker. On success, the loaded drawable is cast to BitmapDrawable and its
        // bitmap is used. The start callback does nothing.
        ImageRequest request = new ImageRequest.Builder(requireContext())
                .data(path)
                .allowConversionToBitmap(true)
                .target(image -> null,
                        error -> {
                            setMarker(builder,
                                    map,
                                    latLng,
                                    ResourceManager.bitmapDescriptorFromVector(getContext(), resIdDefault));
                            return null;
                        },
                        image -> {
                            setMarker(builder,
                                    map,
                                    latLng,
                                    MapKit.getBitmapDescriptorFactory().fromBitmap(((BitmapDrawable) image).getBitmap()));
                            return null;
                        })
                .build();

        loader.enqueue(request);
    }

    private void setMarker(LatLngBounds.Builder builder, MapClient map, LatLng latLng, BitmapDescriptor icon) {
        map.addMarker(
                MapKit.newMarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .icon(icon)
                        .position(latLng));

        // Each marker's position is added to the shared builder. When the second marker arrives,
        // the bounds cover both the user and the venue.
        builder.include(latLng);

        LatLngBounds latLngBounds = builder.build();
        // For a non-null position, the camera animates to fit the accumulated bounds with
        // margin_40 padding. Zoom buttons are turned off after each marker.
        map.animateCamera(latLng == null ? MapKit.getCameraUpdateFactory().newLatLngZoom(latLng, 17) :
                MapKit.getCameraUpdateFactory().newLatLngBounds(latLngBounds, getResources().getDimensionPixelSize(R.dimen.margin_40)));
        map.getUiSettings().setZoomControlsEnabled(false);
    }

    private void initTravelTypeView() {
        expandedItemView.setIconDrawable(brandResourceManager.getAsset(getContext(), "smart_orders"), DrawablesUtil.getIconSmartOrder(getContext()));
        expandedItemView.setVisibility(View.VISIBLE);
        expandedItemView.setTitle(setSpanStringInfo());
        expandedItemView.setContentDescription(AccessibilityHandler.get().getCallback().getSummaryTravelModeCell());
        // Opens the smart orders overlay only when the view reports a single click, so repeated
        // taps do not open it twice.
        expandedItemView.getTitle().setOnClickListener(view -> {
            if (expandedItemView.isSingleClick()) {
                getActiveCoordinator().onGoToSmartOrdersOverlay();
            }
        });
        expandedItemView.setCheckChangedLister(switchListener);
    }

    private void addTravelTypeViewListener(TravelTypeModel.TravelType travelType) {
        // Adds the change link, which reopens the travel type overlay with the type currently held
        // by the view model. The icon is updated only for a non-null type, because switching on a
        // null enum throws NullPointerException.
        expandedItemView.setLinkText(getString("change"));
        expandedItemView.getLink().setOnClickListener(view -> {
            if (expandedItemView.isSingleClick()) {
                goToTravelingTypeOverlay(orderViewModel.getTravelType());
            }
        });
        if (travelType != null) {
            expandedItemView.setExpandedIconDrawable(getTravelTypeIconUrl(travelType), getTravelTypeIcon(travelType));
        }
    }

    private void clearTravelTypeViewListener() {
        // Removes the link text and its listener, and falls back to the driving icon.
        expandedItemView.setLinkText(null);
        expandedItemView.getLink().setOnClickListener(null);
        expandedItemView.setExpandedIconDrawable(brandResourceManager.getAsset(getContext(), "driving_small"), DrawablesUtil.iconDrivingSmall(getContext()));
    }

    private String getTravelTypeIconUrl(TravelTypeModel.TravelType travelType) {
        // DRIVING and CYCLING get their own assets, and any other travel type maps to the walking
        // asset.
        switch (travelType) {
            case DRIVING:
                return brandResourceManager.getAsset(getContext(), "driving_small");
            case CYCLING:
                return brandResourceManager.getAsset(getContext(), "cycling_small");
            default:
                return brandResourceManager.getAsset(getContext(), "walking_small");
        }
    }

    private Drawable getTravelTypeIcon(TravelTypeModel.TravelType travelType) {
        // Mirrors getTravelTypeIconUrl with the built-in drawables, used as the fallback when the
        // brand asset is missing.
        switch (travelType) {
            case DRIVING:
                return DrawablesUtil.iconDrivingSmall(getContext());
            case CYCLING:
                return DrawablesUtil.iconCyclingSmall(getContext());
            default:
                return DrawablesUtil.iconWalkingSmall(getContext());
        }
    }

    private CharSequence setSpanStringInfo() {
        // The last three characters are a space, the letter A and a space. They are drawn in the
        // icon typeface and the idle icon colour. For a label of length 5, the string has length 8
        // and both spans cover indices 5 to 8.
        String string = getString("smart_orders") + " A ";
        SpannableString spannableString = new SpannableString(string);
        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(TypefaceProvider.getTypeFace(getContext(), Font.ICON_IDLE));
        spannableString.setSpan(typefaceSpan, string.length() - 3, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ResourceManager.getIconIdle(getContext()));
        spannableString.setSpan(foregroundColorSpan, string.length() - 3, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Dialogs
     */
    private void showGenericError() {
        // Shows only title and message, with no action on dismissal.
        AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(getContext(),
                getString("generic_error_title"),
                getString("generic_error_message"));
    }

    private void showGenericErrorClearCart() {
        // Unlike showGenericError, confirming this dialog reports an empty cart to the
        // coordinator.
        AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(getContext(),
                getString("generic_error_title"),
                getString("generic_error_message"),
                null,
                v -> orderCoordinator.onCartEmpty());
    }

    private void showFoodspotClosedError() {
        AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(getContext(),
                getString("foodspot_closed"),
                getString("too_late_to_order"),
                view -> {
                    // Clears the cart before returning to the menu.
                    orderViewModel.clearCart();
                    goToMenuScreen();
                });
    }

    private void showDeliveryClosedError() {
        AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(getContext(),
                getString("delivery_closed"),
                getString("too_late_to_order"),
                view -> {
                    // Returns to the menu without clearing the cart, unlike the foodspot-closed
                    // dialog.
                    goToMenuScreen();
                });
    }

    private void setBackgroundProcessing(boolean processing) {
        // While processing, both notifications are hidden. Afterwards each one returns only if the
        // view model still wants it shown.
        notificationLinkView.setVisibility(processing || !orderViewModel.isShowNotificationLinkView() ? View.GONE : View.VISIBLE);
        notificationView.setVisibility(processing || !orderViewModel.isShowOrderingAdvanceNotificationView() ? View.GONE : View.VISIBLE);
        //points_overlay_wide
        pointsOverlayWide.setBackgroundColor(processing ?
                ColorUtils.setAlphaComponent(ResourceManager.getBackgroundDefault(getContext()), 204) :
                Color.TRANSPARENT);

        // The flag is stored in the shared helper. The place-order button then switches to the
        // processing label and the listed views are passed to the base fragment's processing
        // styling.
        orderHelper.setProcessing(processing);
        setProcessingBackground(buttonPlaceOrder,
                processing,
                processing ? getString("just_a_moment") : getString("place_order"),
                layoutWrapper, mapLayout, viewHeader, pointsBarComponent, viewOrderType);
    }

    /**
     * Adapter interfaces
     */
    // UnPaid Items list
    @Override
    public void onUnpaidItemSelectionChanged() {
        // Passes the adapter's selection change to the order view model, which recalculates what
        // is shown for unpaid items.
        orderViewModel.onUnpaidItemSelectionChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the order view model first, then to its resume logic, then to the
        // payment view model. The referral and auth checks below only add extra referral
        // refreshes.
        orderViewModel.handleResult(requestCode, resultCode, data);
        orderViewModel.onResume();
        paymentViewModel.handleResult(requestCode, resultCode, data);
        // A successful referral entry can request the switch dialog through a boolean extra. The
        // referral row is refreshed with the second flag set either way.
        if (requestCode == REQUEST_CODE_ENTER_REFERRAL_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null && data.hasExtra("intent_show_switch_dialog")
                    && data.getBooleanExtra("intent_show_switch_dialog", false)) {
                referralsViewModel.showSwitchDialog();
            }
            referralsViewModel.handleReferralsViewInfo(false, true);
        }
        // The two auth results refresh referral info with different flags: the order auth result
        // with both false, the referral auth result with the first one true.
        if (requestCode == REQUEST_ORDER_AUTH) {
            referralsViewModel.handleReferralsViewInfo(false, false);
        }
        if (requestCode == REQUEST_REFERRAL_AUTH) {
            referralsViewModel.handleReferralsViewInfo(true, false);
        }
    }

    /**
     * Listeners
     */
    private final OrderSummaryAdapter.OnItemClickListener onUpdateItemClicked = item -> {
        // The event type depends on the item's class: a plain item, a combo, or a discount. Any
        // other type leaves the event type null. The event carries venue and item attributes
        // before the item opens at its cart position.
        ItemInterface orderItem = item.getItem();
        int positionInCart = item.getPositionInCart();

        OrderType orderType;

        if (orderItem instanceof Item) {
            orderType = OrderType.SELECT_ITEM_FROM_CART;
        } else if (orderItem instanceof MainComboItem) {
            orderType = OrderType.SELECT_COMBO_FROM_CART;
        } else if (orderItem instanceof DiscountItem) {
            orderType = OrderType.SELECT_DISCOUNT_FROM_CART;
        } else {
            orderType = null;
        }

        EventData eventData = new EventData.Builder(orderType)
                .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), getString(getScreenName()))
                .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.CART_LIST_ITEM.value(getApplicationContext()))
                .addCustomAttributes(Utils.getAnalyticsAttributesForVenue(getApplicationContext(), coreModule.getCurrentVenue()))
                .addCustomAttributes(Utils.getAnalyticsAttributesForItem(getApplicationContext(), orderItem))
                .build();
        analyticsCallback.logEventData(eventData);

        orderCoordinator.onUpdateItem(this, orderItem, positionInCart);
    };

    private final CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
        private long mLastClickTime = 0;

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Switch changes count only when the view reports a single click. Among those, only
            // changes made while the switch is pressed reach the view model, so programmatic
            // setChecked calls are ignored. A rejected change flips the switch back to its
            // previous state.
            boolean isSingleClick = expandedItemView.isSingleClick();
            if (isSingleClick) {
                if (buttonView.isPressed()) {
                    orderViewModel.switchSmartOrder(isChecked);
                }
            } else {
                expandedItemView.getSwitchCompat().setChecked(!isChecked);
            }
        }

    };

    /**
     * Registered in a field initializer, which satisfies the Activity Result API rule that
     * launchers are registered before the fragment is created. The view model only learns whether
     * the result was RESULT_OK.
     */
    ActivityResultLauncher<Intent> orderTypeScreenLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> orderViewModel.onOrderTypeSelected(result.getResultCode() == Activity.RESULT_OK));

    ActivityResultLauncher<Intent> addPhoneScreenLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // A successful phone entry replays the place-order click, continuing the order
                // that asked for the phone number.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    buttonPlaceOrder.performClick();
                }
            });

    ActivityResultLauncher<Intent> travelTypeOverlayLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Forwards both the success flag and the returned intent. The intent may be null
                // when the overlay closes without data.
                orderViewModel.onTravelTypeSelected(result.getResultCode() == Activity.RESULT_OK, result.getData());
            });

    View.OnClickListener onVenueClosingSoonOkButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shared by the closing-time dialogs. The cart is cleared before returning to the
            // menu.
            orderViewModel.clearCart();
            goToMenuScreen();
        }
    };

    private final View.OnClickListener venueInfoListener = new View.OnClickListener() {
        long lastTimeClicked = 0;

        @Override
        public void onClick(View v) {
            // ignore repeated clicks within 700 ms
            if (SystemClock.elapsedRealtime() - lastTimeClicked < 700) {
                return;
            }
            lastTimeClicked = SystemClock.elapsedRealtime();
            Venue currentVenue = coreModule.getCurrentVenue();
            analyticsCallback.logEventData(
                    new EventData.Builder(OrderType.VIEW_STORE_INFO)
                            .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), getString(getScreenName()))
                            .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.NAVIGATION_INFO_BUTTON.value(getApplicationContext()))
                            .addCustomAttributes(Utils.getAnalyticsAttributesForVenue(getApplicationContext(), currentVenue))
                            .build()
            );
            // Logs the analytics event and then opens venue info for the current venue in its
            // order-summary initial state.
            orderCoordinator.onGoToVenueInfoScreen(currentVenue.getId(), VenueInfoFragment.InitialState.ORDER_SUMMARY);
        }
    };

    private void showETALessMinPreparationTimeDialog() {
        // Informational only: both the button label and the click handler are null.
        AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(getContext(),
                getString("you_will_be_faster_here"),
                getString("not_use_smart_orders_recommendation"),
                null,
                null);
    }

    private void showUserNearVenueDialog() {
        AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(getContext(),
                getString("you_already_here"),
                getString("smart_orders_cant_be_used"),
                getString("got_it_button"),
                v -> {
                    // Confirming hides the smart orders row, since smart orders cannot be used
                    // here.
                    expandedItemView.setVisibility(View.GONE);
                });
    }

    private void smartOrderExpandViewUpdate(boolean isExpanded) {
        // The view model's flag decides whether the expandable part is shown or hidden.
        if (isExpanded) {
            expandedItemView.showExpandedSection();
        } else {
            expandedItemView.hideExpandedSection();
        }
    }

    private void goToTravelingTypeOverlay(TravelTypeModel.TravelType type) {
        // The launcher delivers the chosen travel type to orderViewModel.onTravelTypeSelected.
        getActiveCoordinator().onGoToTravelingTypeOverlay(type, travelTypeOverlayLauncher);
    }

    private void slideInNotificationLinkAnimation(View view) {
        // The view is hidden while waiting and the button's gradient is removed before the slide
        // starts.
        view.setVisibility(View.GONE);
        buttonPlaceOrder.removeGradientBackground();
        // Slides up from below by the button height plus 70 dp, over 150 ms with a linear curve,
        // after a 500 ms delay. For example, a 200 px button at density 3 starts the view 200 +
        // 210 = 410 px down.
        TranslateAnimation animation = new TranslateAnimation(0f, 0f,
                buttonPlaceOrder.getHeight() + Utils.convertDpToPx(requireContext(), 70f), 0f);
        animation.setDuration(150);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation slideAnimation) {
                // The view becomes visible as the slide starts only when the pickup type can be
                // changed; otherwise it stays hidden for the whole animation. The button is
                // brought to the front so the sliding view passes behind it.
                if (orderViewModel.isChangeablePickupType(coreModule.getCurrentOrderType())) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
                buttonPlaceOrder.bringToFront();
            }

            @Override
            public void onAnimationEnd(Animation slideAnimation) {
                // Once the slide ends, the view moves in front and the button's top margin grows
                // from 0 to margin_12 over 50 ms, making room for the notification.
                view.bringToFront();
                ValueAnimator marginAnimator = ValueAnimator.ofInt(0, getResources().getDimensionPixelOffset(R.dimen.margin_12));
                marginAnimator.setInterpolator(new LinearInterpolator());
                marginAnimator.setDuration(50);
                marginAnimator.addUpdateListener(valueAnimator ->
                        buttonPlaceOrder.setButtonTopMargine((Integer) valueAnimator.getAnimatedValue()));
                marginAnimator.start();
            }

            @Override
            public void onAnimationRepeat(Animation slideAnimation) {
            }
        });
        animation.setStartOffset(500);
        view.startAnimation(animation);
    }

    /**
     * Adapters
     */
    private final ItemTouchHelper.SimpleCallback touchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

        // No swipe at all while processing. Otherwise the row swipes right in RTL layouts and left
        // in the others.
        @Override
        public int getSwipeDirs(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            int swipeDirs = isProcessing() ? 0 : isRTL() ? ItemTouchHelper.RIGHT : ItemTouchHelper.LEFT;

            return swipeDirs;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

            // Reads the row from the adapter's data at the swiped holder's position before
            // anything is removed. Rows with no item are left as they are.
            OrderSummaryAdapterItem adapterItem = (OrderSummaryAdapterItem) orderSummaryAdapter.getListData().get(viewHolder.getBindingAdapterPosition());

            ItemInterface item = adapterItem.getItem();
            if (item != null) {
                // Works out the subtotal after removal. For example, 20.00 − 5.50 = 14.50. If that
                // drops the discount condition amount, the user confirms first; otherwise the item
                // is removed at once.
                float newSubTotal = coreModule.getCartSubtotalValue() - item.getSubtotalPrice();
                if (isDiscountConditionAmountReduced(newSubTotal)) {
                    handleDialogDiscountConditionAmountReduced(item, viewHolder.getBindingAdapterPosition());
                } else {
                    handleRemoveItem(item, viewHolder.getBindingAdapterPosition());
                }
            }
        }

        private void handleRemoveItem(ItemInterface item, int bindingAdapterPosition) {
            // The row is removed from the adapter before the view model is told, so the list
            // updates without waiting for a new cart emission.
            orderSummaryAdapter.removeItem(bindingAdapterPosition);
            orderViewModel.handleRemoveItem(item);
        }

        private void handleDialogDiscountConditionAmountReduced(ItemInterface item, int bindingAdapterPosition) {
            AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(getActivity(),
                    getString("dialog_remove_item_title"),
                    getString("dialog_reward_remove_item_body"),
                    getString("remove"),
                    getString("cancel"),

                    view -> {
                        handleRemoveItem(item, bindingAdapterPosition);
                    },
                    view -> {
                        // Cancelling rebinds the row at its position, which resets the swiped
                        // view.
                        orderSummaryAdapter.notifyItemChanged(bindingAdapterPosition);
                    });
        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            if (viewHolder != null) {
                final LinearLayout foregroundView = ((OrderSummaryAdapter.Holder) viewHolder).foregroundView;
                // Only the foreground layer is moved, leaving the background with its label
                // exposed underneath during the swipe.
                getDefaultUIUtil().onSelected(foregroundView);
            }
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Both draw passes use the same routine, which translates the foreground view and
            // recolours the background text.
            drawChild(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            drawChild(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            final LinearLayout foregroundView = ((OrderSummaryAdapter.Holder) viewHolder).foregroundView;
            getDefaultUIUtil().clearView(foregroundView);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            // Dragging to reorder is disabled; rows can only be swiped.
            return false;
        }

        private void drawChild(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            final OrderSummaryAdapter.Holder holder = (OrderSummaryAdapter.Holder) viewHolder;
            final MenuTextView textviewBackgroundText = holder.textviewBackgroundText;
            final LinearLayout foregroundView = holder.foregroundView;
            // The background label gets the light font colour on each draw, so it stays readable
            // behind the swiped row.
            textviewBackgroundText.setTextColor(ResourceManager.getLightFontColor(getContext()));
            getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
        }
    };

    /**
     * Dialogs
     */
    private void showDialog(DialogData dialogData) {
        // Offers to change the payment method when it is not accepted. The cancel button has no
        // handler.
        AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(getActivity(),
                dialogData.getTitle(),
                dialogData.getMessage(),
                getString("change"),
                getString("cancel"),
                v -> orderCoordinator.onPaymentMethodChange(this)
        );
    }

    private void showDeliveryPromiseTimeChangedDialog() {
        AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(getActivity(),
                getString("dialog_delivery_promise_fee_time_changed_title"),
                getString("dialog_delivery_promise_fee_time_changed_description"),
                getString("ok"),
                view -> {
                    // Confirming asks the order view model to reload order type data after the
                    // delivery promise fee or time has changed.
                    orderViewModel.handleOrderTypeData();
                }
        );
    }

    private void showDeliveryPromiseDriversChangedDialog() {
        AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(
                getActivity(),
                getString("dialog_delivery_promise_drivers_unavailable_title"),
                getString("dialog_delivery_promise_drivers_unavailable_description"),
                getString("ok"),
                view -> {
                    // Confirming closes the whole activity instead of returning to the menu.
                    requireActivity().finish();
                }
        );
    }

    /**
     * Interfaces
     */
    @Override
    public void updateOrderUI(String venueId, String event, String action) {
        // Deep-link updates ignore the venue, event and action values. The order data is set up
        // again from the arguments with no saved state.
        orderViewModel.setupData(null, getArguments());
    }

    @Override
    public void notifyRedirectComponent(Intent intent) {
        // The intent goes to the Adyen redirect component first, and then the payment view model
        // is told that a redirect arrived.
        redirectThreeDComponent.handleIntent(intent);
        paymentViewModel.notifyRedirectComponent();
    }

    private void updateConfigureOrderType(ConfigureOrderType data) {
        viewOrderType.setTitle(data.getTitle());
        viewOrderType.setInfo(orderViewModel.prepareInfoValue(data));
        viewOrderType.setDescription(data.getDescription());
        viewOrderType.setLink(data.getLink());
        viewOrderType.setCardBackground(null);
        viewOrderType.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));

        viewOrderType.setContentDescription(AccessibilityHandler.get().getCallback().getSummaryOrderTypeCell());
        viewOrderType.setTitleContentDescription(AccessibilityHandler.get().getCallback().getSummaryOrderTypeName());
        viewOrderType.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().getSummaryOrderTypeInfoLabel());

        viewOrderType.setIconDrawable(brandResourceManager.getAsset(getContext(), data.getIconUrl()), DrawablesUtil.getDrawableByAttrs(getContext(), data.getIconAttrRes()));
        // By default the card opens order type selection. The FOODSPOT and DELIVERY branches below
        // replace this with their own routes.
        viewOrderType.setOnClickListener(v -> {
            goToPickupTimes();
        });

        // Dine-in, curbside and takeout slide the link notification in and point the advance
        // notification at order type selection. FOODSPOT and DELIVERY set the title line limit and
        // route both the card and the notification to their own selection screens. Other types
        // keep the default card click.
        switch (data.getType()) {
            case DINEIN_QS:
            case CURBSIDE:
            case TAKEOUT:
                slideInNotificationLinkAnimation(notificationLinkView);
                notificationView.getRoot().setOnClickListener(v -> {
                    goToPickupTimes();
                });
                break;
            case FOODSPOT:
                viewOrderType.setTitleMaxLines(data.getTitleMaxLines());
                viewOrderType.setOnClickListener(v -> {
                    goToFoodspotTimes();
                });
                notificationView.getRoot().setOnClickListener(v -> {
                    goToFoodspotTimes();
                });
                break;
            case DELIVERY:
                viewOrderType.setTitleMaxLines(data.getTitleMaxLines());
                viewOrderType.setOnClickListener(v -> {
                    goToDeliveryTimes();
                });
                notificationView.getRoot().setOnClickListener(v -> {
                    goToDeliveryTimes();
                });
                break;
            default:
                break;
        }
    }

    private void goToFoodspotTimes() {
        // Logged with the order type card as link location before opening foodspot selection
        // through the order type launcher.
        EventData eventData = new EventData.Builder(OrderType.CHANGE_ORDER_CONFIGURATION)
                .addCustomAttribute(Attributes.SOURCE_PAGE.value(requireContext()), getString(getScreenName()))
                .addCustomAttribute(Attributes.LINK_LOCATION.value(requireContext()), LinkLocations.ORDER_TYPE_CARD.value(requireContext()))
                .build();
        analyticsCallback.logEventData(eventData);
        orderCoordinator.onGoToFoodspotConfigureSelection(orderTypeScreenLauncher);
    }

    private void goToDeliveryTimes() {
        // Opens delivery configuration from the summary and passes the reorder flag, so that
        // screen knows whether a reorder is in progress.
        EventData eventData = new EventData.Builder(OrderType.CHANGE_ORDER_CONFIGURATION)
                .addCustomAttribute(Attributes.SOURCE_PAGE.value(requireContext()), getString(getScreenName()))
                .addCustomAttribute(Attributes.LINK_LOCATION.value(requireContext()), LinkLocations.ORDER_TYPE_CARD.value(requireContext()))
                .build();
        analyticsCallback.logEventData(eventData);
        orderCoordinator.onGoToDeliveryConfigureSelection(orderTypeScreenLauncher, BaseFragment.DeliveryFlow.FROM_SUMMARY, orderViewModel.isReordering());
    }

    private void goToPickupTimes() {
        // Unlike the foodspot and delivery routes, this one logs the bottom snack bar as the link
        // location.
        EventData eventData = new EventData.Builder(OrderType.CHANGE_ORDER_CONFIGURATION)
                .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), getString(getScreenName()))
                .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.BOTTOM_SNACK_BAR.value(getApplicationContext()))
                .build();
        analyticsCallback.logEventData(eventData);
        orderCoordinator.onGoToOrderTypeSelection(orderTypeScreenLauncher);
    }

    private ActivityResultLauncher<Intent> updateViewLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Sends the item screen's result through onActivityResult with
                // REQUEST_CODE_ITEM_SELECTED, so it follows the same path as results from the
                // older API.
                onActivityResult(REQUEST_CODE_ITEM_SELECTED, result.getResultCode(), result.getData());
            });

    // if discount view is show, means that there are some condition on it. So we need to update conditions for the discount view
    private void setupDiscountConditionView(DiscountItem discountItem) {
        // Renders the discount's conditions under the discount row. The instruction text uses the
        // reward wording for REWARD discounts and the offer wording for any other type.
        DiscountConditionSectionView discountConditionSectionView = new DiscountConditionSectionView(getContext());
        discountConditionSectionView.setDiscountConditions(discountItem.getDiscountConditions());
        discountConditionSectionView.setStartPadding((int) getResources().getDimension(R.dimen.margin_60));
        discountConditionSectionView.update();
        addDiscountView.setAdditionalInfo(discountConditionSectionView, discountItem.getType() == DiscountType.REWARD ?
                getString("reward_condition_instruction") : getString("offer_condition_instruction"));

        // The warning shows while any condition is still unmet and hides once all are fulfilled.
        if (discountConditionSectionView.isAllConditionsFulFilled() == false) {
            addDiscountView.showWarningMessage();
        } else {
            addDiscountView.hideWarningMessage();
        }
    }

    private void removeDiscountConditionView() {
        // Removes both the condition panel and the credit summary, whichever the discount row
        // currently holds.
        addDiscountView.removeAdditionalInfo();
    }

    private void callCardinalContinue(InitAditionalInfo authenticationDetails) {
        // Continues the Cardinal challenge with the transaction id and approval action. SUCCESS
        // logs completion and moves on to CVV recollection. NOACTION, FAILURE, CANCEL, ERROR and
        // TIMEOUT log a failure and, on the UI thread, show an error, drop the overlay and end
        // processing.
        cardinal.cca_continue(authenticationDetails.getAuthenticationTransactionId(), authenticationDetails.getApprovalAction(), getActivity(),
                (context, validateResponse, serverJWT) -> {
                    switch (validateResponse.getActionCode()) {
                        case SUCCESS:
                            paymentViewModel.log3DSCompleted();
                            paymentViewModel.handleCybersourceCVVRecollection();
                            break;
                        case NOACTION:
                        case FAILURE:
                        case CANCEL:
                        case ERROR:
                        case TIMEOUT:
                            paymentViewModel.log3DSFailed();
                            requireActivity().runOnUiThread(() -> {
                                ErrorHelper.handleError(getContext(), null); // the error content is not checked
                                orderCoordinator.showProgressOverlay(false);
                                setBackgroundProcessing(false);
                            });
                            break;
                        default:
                            break;
                    }
                });
    }

    private void paymentMethodUpdate(PaymentMethod data) {
        // Visibility is set first. A null method hides both rows and stops there.
        handlePaymentViewVisibility(data);
        if (data == null) {
            return;
        }
        viewPaymentMethod.setVisibility(View.VISIBLE);
        viewPaymentMethod.setBackground(ResourceManager.getBackgroundDefaultToColorPressed(getContext()));
        // Cash payments use divider style 1 and every other type uses style 2.
        viewPaymentMethod.setDividerStyle(data.getPaymentMethodType() == PaymentMethod.Type.CASH_PAYMENT ? 1 : 2);
        viewPaymentMethod.setTitleMaxLines(1);
        viewPaymentMethod.setTitle(paymentViewModel.getPaymentMethodTitle(data));
        viewPaymentMethod.setInfoText(getString("change"));
        viewPaymentMethod.setOnClickListener(v -> orderCoordinator.onPaymentMethodChange(this));
        viewPaymentMethod.setIconDrawable(brandResourceManager.getAsset(getContext(), CardType.getFrontResourceUrlFromPMId(getContext(), data.getPaymentMethodType())),
                CardType.getFrontResourceFromPMId(getContext(), data.getPaymentMethodType()));
        viewPaymentMethod.setDisabledLook(data.isExpired());
        viewPaymentMethod.setContentDescription(AccessibilityHandler.get().getCallback().getSummaryPaymentMethodCell());
        viewPaymentMethod.setTitleContentDescription(AccessibilityHandler.get().getCallback().getSummaryPaymentMethodNameLabel());

        ViewGroup.MarginLayoutParams viewPaymentMethodParams = (ViewGroup.MarginLayoutParams) viewPaymentMethod.getLayoutParams();

        // The cash amount row appears only for cash payments on DELIVERY or FOODSPOT orders. There
        // the payment row's bottom margin becomes 0 so the two rows join. Otherwise the cash row
        // is hidden and the margin is 8 dp.
        if (data.getPaymentMethodType() == PaymentMethod.Type.CASH_PAYMENT && (coreModule.getCurrentOrderType().getType() == com.dorrifen.sdk.models.OrderType.Type.DELIVERY || coreModule.getCurrentOrderType().getType() == com.dorrifen.sdk.models.OrderType.Type.FOODSPOT)) {
            viewPaymentMethodParams.bottomMargin = 0;
            viewCashAmount.setContentDescription(AccessibilityHandler.get().getCallback().getSummaryCashAmountCell());
            viewCashAmount.setVisibility(View.VISIBLE);
            viewCashAmount.setTitle(getString("will_pay_with"));
            viewCashAmount.setTitleStyle(12);
            viewCashAmount.setArrowCenter();
            // An amount of 0 shows the enter-amount prompt. Any other amount is multiplied by 100
            // before formatting; for example, 12.5 becomes 1250.
            viewCashAmount.setDescription(paymentViewModel.getEnteredCashAmount() == 0 ? getString("enter_cash_amount") : CurrencyUtils.getFormattedLocalizedCurrency(paymentViewModel.getEnteredCashAmount() * 100));
            viewCashAmount.setDescriptionStyle(5);
            viewCashAmount.setOnClickListener(v -> orderCoordinator.openEnterCashAmount(orderHelper.getAmountForPayment()));
        } else {
            viewCashAmount.setVisibility(View.GONE);
            viewPaymentMethodParams.bottomMargin = (int) Utils.convertDpToPx(getApplicationContext(), 8f);
        }
        // The loyalty message is re-evaluated on every payment method change, since it can depend
        // on cash payment.
        loyaltyViewModel.handleDisplayLoyaltyMessage();
    }

    private void handlePaymentViewVisibility(PaymentMethod data) {
        // Shows or hides both rows together. paymentMethodUpdate then decides whether the cash row
        // stays visible.
        if (data != null) {
            viewPaymentMethod.setVisibility(View.VISIBLE);
            viewCashAmount.setVisibility(View.VISIBLE);
        } else {
            viewPaymentMethod.setVisibility(View.GONE);
            viewCashAmount.setVisibility(View.GONE);
        }
    }

    private void checkPermission() {
        // The permission screen is requested when location is turned off or when any of the three
        // permission checks returns true.
        boolean shouldGoToLocationPermissionScreen =
                !PermissionsActivity.Permissions.LOCATION.isLocationEnabled(requireContext()) ||
                        PermissionsActivity.Permissions.LOCATION_PERMISSION.checkSelfPermission(requireContext()) ||
                        PermissionsActivity.Permissions.LOCATION_PERMISSION.checkPreciseLocationPermission(requireContext()) ||
                        PermissionsActivity.Permissions.LOCATION_PERMISSION.shouldShowRequestPermissionRationale(requireActivity());

        orderViewModel.updateLocationPermission(shouldGoToLocationPermissionScreen);
    }

    private void handleGooglePayButtonAccessability() {
        // The client is created before the request check, so it exists for the Google Pay observer
        // even when no request JSON is available.
        paymentsClient = GooglePayPaymentUtils.createPaymentsClient(getApplicationContext());
        Optional<JSONObject> isReadyToPayJson = GooglePayPaymentUtils.getIsReadyToPayRequest();
        if (!isReadyToPayJson.isPresent()) {
            return;
        }
        IsReadyToPayRequest request = IsReadyToPayRequest.fromJson(isReadyToPayJson.get().toString());
        paymentsClient.isReadyToPay(request).addOnCompleteListener(
                requireActivity(),
                task -> task.isSuccessful());
    }

    private void launchCustomChromeTabs(String url) {
        // After launching the custom tab, the coordinator is told the tab is open.
        // chromeCustomTabClosed sets this back to true.
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                .build();
        customTabsIntent.launchUrl(requireActivity(), Uri.parse(url));
        orderCoordinator.isCustomTabsClosed(false);
    }

    private void initateAdyenSDK() {
        // Both components use the same client key and environment. Outside Adyen venues they stay
        // null.
        if (coreModule.isPaymentProcessorAvailable(PaymentProcessorType.ADYEN)) {
            Adyen3DS2Configuration configuration = new Adyen3DS2Configuration.Builder(getApplicationContext(),
                    coreModule.getClientAuthenticationKey())
                    .setEnvironment(mapEnvironmentForAdyenConfiguration(coreModule.getEnvironmentForAdyenConfiguration()))
                    .build();
            threeDComponent = Adyen3DS2Component.PROVIDER.get(this, requireActivity().getApplication(),
                    configuration);
            // redirect sdk
            RedirectConfiguration redirectConfiguration = new RedirectConfiguration.Builder(getApplicationContext(),
                    coreModule.getClientAuthenticationKey())
                    .setEnvironment(mapEnvironmentForAdyenConfiguration(coreModule.getEnvironmentForAdyenConfiguration()))
                    .build();
            redirectThreeDComponent = RedirectComponent.PROVIDER.get(this, requireActivity().getApplication(), redirectConfiguration);
        }
    }

    private Environment mapEnvironmentForAdyenConfiguration(String venueEnvironmentForAdyenConfiguration) {
        // Matches the exact lowercase names listed. "test" and any unrecognised value fall back to
        // TEST. A null value throws NullPointerException, as any Java switch on a null String
        // does.
        switch (venueEnvironmentForAdyenConfiguration) {
            case ("united_states"):
                return Environment.UNITED_STATES;

            case ("europe"):
                return Environment.EUROPE;

            case ("apse"):
                return Environment.APSE;

            case ("india"):
                return Environment.INDIA;

            case ("australia"):
                return Environment.AUSTRALIA;

                // TEST is the fallback
            case ("test"):
            default:
                return Environment.TEST;
        }
    }

    public void setShouldShowLoader(boolean shouldShowLoader) {
        // Stores the value for the next onResume. Setting it does not trigger a reload by itself.
        this.shouldShowLoader = shouldShowLoader;
    }
}

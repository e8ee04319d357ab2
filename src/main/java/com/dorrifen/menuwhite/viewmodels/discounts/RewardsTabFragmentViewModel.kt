/*
 * Builds the display state for a rewards tab screen from the loyalty settings in the core module:
 * program type, login state, whether the brand has rewards or loyalty, the kiosk and POS flags,
 * and whether the screen was opened from a popup. Each piece of state is posted with postValue to
 * a private SingleLiveEvent and exposed as read-only LiveData for the fragment to observe. The
 * init block fixes the offers tab index and the points word. onCreate posts the full initial
 * state, and onResume re-posts the parts that depend on login and balance. getArguments reads the
 * bundle flags. Tab changes drive the floating button's visibility, icon and text through the
 * methods that take a position. The two click handlers log an analytics event and then fire a
 * one-shot event.
 */
package com.dorrifen.menuwhite.viewmodels.discounts

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback
import com.dorrifen.menuwhite.common.SingleLiveEvent
import com.dorrifen.menuwhite.models.Image
import com.dorrifen.menuwhite.models.analytics.AnalyticsCustomAttributes
import com.dorrifen.menuwhite.models.analytics.EventData
import com.dorrifen.menuwhite.models.analytics.LinkLocations
import com.dorrifen.menuwhite.models.analytics.type.RewardsType
import com.dorrifen.menuwhite.models.loyalty.DiscountButton
import com.dorrifen.menuwhite.models.loyalty.DiscountButtons
import com.dorrifen.menuwhite.models.loyalty.OffersTabPosition
import com.dorrifen.menuwhite.utils.CurrencyUtils
import com.dorrifen.menuwhite.utils.TypefaceProvider
import com.dorrifen.menuwhite.views.CustomTypefaceSpan
import com.dorrifen.menuwhite.views.Font
import com.dorrifen.sdk.models.ProgramType
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.resources.StringResourceManager
import com.dorrifen.sdk.resources.StringResourceParameter

import java.util.ArrayList

/**
 * openedFromPopup is fixed for the life of the view model. It changes the header text, point bar
 * visibility, floating button visibility and margin, and which discount buttons are built.
 */
class RewardsTabFragmentViewModel(application: Application,
                                  private val coreModule: MenuCoreModule,
                                  private val resources: StringResourceManager,
                                  private val openedFromPopup: Boolean,
                                  private val analyticsCallback: AnalyticsCallback) : AndroidViewModel(application) {

    /**
     * Resolves to the Application given to AndroidViewModel. It is used for typefaces, dimension
     * lookups and analytics strings.
     */
    private val applicationContext: Context
        get() = getApplication()

    //rewards floating button
    private val _rewardFloatingButtonVisibility = SingleLiveEvent<Boolean>()
    val rewardFloatingButtonVisibility: LiveData<Boolean>
        get() = _rewardFloatingButtonVisibility

    //PointBar Full View: Custom assets
    private val _pointBarFullViewCoinImage = SingleLiveEvent<Image?>()
    val pointBarFullViewCoinImage: LiveData<Image?>
        get() = _pointBarFullViewCoinImage

    //PointBar Full View: Points(programmatic + text)
    private val _pointBarPoints = SingleLiveEvent<String>()
    val pointBarPoints: LiveData<String>
        get() = _pointBarPoints

    //PointBar Full View: Points for PCC program
    private val _pointBarForPCC = SingleLiveEvent<String?>()
    val pointBarForPCC: LiveData<String?>
        get() = _pointBarForPCC

    //PointBar Full View: Title (programmatic + text)
    private val _pointBarTitle = SingleLiveEvent<String>()
    val pointBarTitle: LiveData<String>
        get() = _pointBarTitle

    /**
     * Only logged-out users get this Spannable title, so the join-now part can be styled.
     * Logged-in users get the plain String in _pointBarTitle instead.
     */
    private val _pointBarTitleNonLoggedIn = SingleLiveEvent<Spannable>()
    val pointBarTitleNonLoggedIn: LiveData<Spannable>
        get() = _pointBarTitleNonLoggedIn

    //PointBar Full View: Visibility//
    private val _pointBarFullViewVisibility = SingleLiveEvent<Boolean>()
    val pointBarFullViewVisibility: LiveData<Boolean>
        get() = _pointBarFullViewVisibility

    //Header View: Visibility
    private val _headerViewVisibility = SingleLiveEvent<Boolean>()
    val headerViewVisibility: LiveData<Boolean>
        get() = _headerViewVisibility

    //Reward Floating Button: Icon
    private val _rewardFloatingButtonIcon = SingleLiveEvent<Image?>()
    val rewardFloatingButtonIcon: LiveData<Image?>
        get() = _rewardFloatingButtonIcon

    //Reward Floating Button: Title
    private val _rewardFloatingButtonText = SingleLiveEvent<String?>()
    val rewardFloatingButtonText: LiveData<String?>
        get() = _rewardFloatingButtonText

    //Reward Floating Button: Margin bottom
    private val _rewardFloatingButtonMarginBottom = SingleLiveEvent<Int>()
    val rewardFloatingButtonMarginBottom: LiveData<Int>
        get() = _rewardFloatingButtonMarginBottom

    //Reward Tab LAyout: Visibility
    private val _rewardTabLayoutVisibility = SingleLiveEvent<Boolean>()
    val rewardTabLayoutVisibility: LiveData<Boolean>
        get() = _rewardTabLayoutVisibility

    //PointBar Full View:Style
    private val _pointBarFullViewStyle = SingleLiveEvent<Int>()
    val pointBarFullViewStyle: LiveData<Int>
        get() = _pointBarFullViewStyle

    //checking if flow from order confirm(referral)
    private val _isOrderingFlow = SingleLiveEvent<Boolean>()
    val isOrderingFlow: LiveData<Boolean>
        get() = _isOrderingFlow

    //Header View: text
    private val _headerViewText = SingleLiveEvent<String>()
    val headerViewText: LiveData<String>
        get() = _headerViewText


    //observe events
    //Reward Floating Button: Click
    private val _onFloatingButtonClick = SingleLiveEvent<Void>()
    val onFloatingButtonClick: LiveData<Void>
        get() = _onFloatingButtonClick

    //PointBar Full View: Click
    private val _onPointBarFullViewClicked = SingleLiveEvent<Void>()
    val onPointBarFullViewClicked: LiveData<Void>
        get() = _onPointBarFullViewClicked

    /**
     * Carries both a visibility flag and the button list. It is posted only for
     * CONVERT_TO_CURRENCY programs that have a loyalty module.
     */
    private val _rvButtonsVisibility = SingleLiveEvent<DiscountButtons>()
    val rvButtonsVisibility: LiveData<DiscountButtons>
        get() = _rvButtonsVisibility

    //Checking if flow from offer button(offer tab position)
    private val _offersTabPosition = SingleLiveEvent<OffersTabPosition>()
    val offersTabPosition: LiveData<OffersTabPosition>
        get() = _offersTabPosition

    //changing visibility for UI
    private val _dividerViewVisibility = SingleLiveEvent<Boolean>()
    val dividerViewVisibility: LiveData<Boolean>
        get() = _dividerViewVisibility

    /**
     * A pixel value. It is posted only for menu loyalty programs that match the condition in
     * checkIfOpenInPopup.
     */
    private val _headerViewTopMargin = SingleLiveEvent<Int>()
    val headerViewTopMargin: LiveData<Int>
        get() = _headerViewTopMargin

    /**
     * Stays empty when the brand has no loyalty, so strings that take a "points" parameter get an
     * empty substitution.
     */
    private var pointName = ""
    private var isOfferTab = false
    /**
     * Index of the offers tab, fixed in init. It is compared with the position passed to
     * showAndHideFloatingButton, getTabIcon and getRewardFloatingButtonText, and is posted by
     * getArguments.
     */
    private var OFFERS_TAB_POSITION = 0

    init {
        //check if reward exist for this brand
        // offer tab position is 1 if there are rewards, else 0
        OFFERS_TAB_POSITION = if ((coreModule.hasRewards())) 1 else 0
        pointName  = if (coreModule.hasLoyalty()) resources.getString("points_plural") else ""
    }

    /**
     * getPointBarFullViewStyle and setupRvButtons post only for certain program types. For any
     * other type, their observers receive nothing.
     */
    fun onCreate() {
        getPointBarTitle()
        getPointBarPoints()
        getPointBarAndHeaderVisibility()
        getAssetForPointBar()
        getPointBarFullViewStyle()
        getRewardTabLayoutVisibility()
        getHeaderViewText()
        setupRvButtons()
        checkIfOpenInPopup()
    }

    /**
     * In the loyalty kiosk/POS branch, true is posted only for two fragments, or for one fragment
     * when the brand has no rewards. For example, numOfFragments = 1 with rewards posts nothing,
     * so the previous value stays.
     */
    fun onResume(isOffersListFragment: Boolean, numOfFragments: Int) {
        //for the pcc program we need hide floating button
        if (coreModule.programType == ProgramType.CONVERT_TO_CURRENCY) {
            _rewardFloatingButtonVisibility.postValue(false)
        } else if (coreModule.hasLoyalty() && (coreModule.allowForKiosk() ||  coreModule.allowForPos())) {
            if (numOfFragments == 2 || (numOfFragments == 1 && !coreModule.hasRewards())) {
                _rewardFloatingButtonVisibility.postValue(true)
            }
        } else {
            _rewardFloatingButtonVisibility.postValue(isOffersListFragment)
        }
        // Re-posts the title, points, coin image and discount buttons, which depend on login state
        // and balance.
        getPointBarTitle()
        getPointBarPoints()
        getAssetForPointBar()
        setupRvButtons()
    }

    //checking flags
    fun getArguments(arguments: Bundle?) {
        // Defaults to false when the bundle is null or lacks the key.
        isOfferTab = if (arguments != null && arguments.containsKey("rewards_tab_select")) {
            arguments.getBoolean("rewards_tab_select")
        } else {
            false
        }

        // True only when the key is present and its value is true.
        _isOrderingFlow.postValue( (arguments != null && arguments.containsKey("is_referral_push_flow")) && arguments.getBoolean(
            "is_referral_push_flow"))

        // Pairs the offers tab index with whether the offers tab should be selected. The index
        // comes from init, so this is correct whenever it is called.
        _offersTabPosition.postValue( OffersTabPosition(OFFERS_TAB_POSITION, isOfferTab))
    }

    /**
     * SURPRISE_AND_DELIGHT shows a barcode when logged in and no image (null) when logged out.
     * Every other program type shows the coin.
     */
    private fun getAssetForPointBar() {
        if ((coreModule.programType === ProgramType.SURPRISE_AND_DELIGHT) && coreModule.isLoggedIn) {
            _pointBarFullViewCoinImage.postValue(Image("barcode_32", R.attr.iconBarcode32))
        } else if ((coreModule.programType === ProgramType.SURPRISE_AND_DELIGHT) && !(coreModule.isLoggedIn)) {
            _pointBarFullViewCoinImage.postValue(null)
        } else {
            _pointBarFullViewCoinImage.postValue(Image("coin", R.attr.iconCoin))
        }
    }

    /**
     * Logged-out users get an empty string. A non-menu CONVERT_TO_CURRENCY program posts to
     * _pointBarForPCC instead, so pointBarPoints is not updated in that case. For example, a
     * balance of 120 gives "120 | " followed by the formatted banked currency.
     */
    private fun getPointBarPoints() {
        if (!coreModule.isLoggedIn) {
            _pointBarPoints.postValue("")
        }else if (coreModule.programType === ProgramType.SURPRISE_AND_DELIGHT) {
            _pointBarPoints.postValue(resources.getString("loyalty_header"))
        } else if (!(coreModule.isMenuLoyaltyProgram) && coreModule.programType === ProgramType.CONVERT_TO_CURRENCY) {
            _pointBarForPCC.postValue("${coreModule.getPointsBalance()} | ${CurrencyUtils.getFormattedLocalizedCurrency(coreModule.getCustomerAccountLoyalty().bankedCurrency,coreModule.getBrand().currency,coreModule.getCountry().currencySettings)}")
        } else {
            _pointBarPoints.postValue("${coreModule.getPointsBalance()}")
        }
    }

    private fun getPointBarTitle() {
        if (coreModule.isLoggedIn) {
            // The customer name is the account's first name, or empty if there is no account.
            _pointBarTitle.postValue(resources.getString("hi", StringResourceParameter("customer_name", if (coreModule.account != null) coreModule.account.firstname else "")))
        } else {
            _pointBarTitleNonLoggedIn.postValue(getPointsBarTitleForNonLoggedInUser())
        }
    }

    /**
     * The result is the earn-points text, a space, then the join-now text. The bold span runs from
     * the first indexOf match for the join-now text over that text's length. If that text also
     * occurs inside the earn-points text, the span lands on the earlier copy.
     */
    private fun getPointsBarTitleForNonLoggedInUser(): Spannable {
        val title = resources.getString("earn_points", StringResourceParameter("points", pointName)) + " " + resources.getString("join_now")
        val spannableString: Spannable = SpannableString(title)
        spannableString.setSpan(CustomTypefaceSpan(TypefaceProvider.getTypeFace(applicationContext, Font.BODY_BOLD)), title.indexOf(resources.getString("join_now")), title.indexOf(resources.getString("join_now")) + resources.getString("join_now").length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    //change visibility for PointBar Full View and Header view
    private fun getPointBarAndHeaderVisibility() {
        if (coreModule.getLoyaltyModule() != null && (coreModule.programType === ProgramType.CONVERT_TO_CURRENCY || coreModule.programType === ProgramType.SURPRISE_AND_DELIGHT)) {
            _headerViewVisibility.postValue(true)
            _pointBarFullViewVisibility.postValue(!openedFromPopup)
        } else {
            _headerViewVisibility.postValue(!coreModule.hasRewards())
            _pointBarFullViewVisibility.postValue(coreModule.hasRewards() && !openedFromPopup)
        }
    }

    /**
     * Checks are made in order: CONVERT_TO_CURRENCY always hides the button, then kiosk/POS
     * loyalty outside a popup always shows it, and otherwise it shows only on the offers tab. For
     * example, with OFFERS_TAB_POSITION = 1 in a popup, position 0 gives false.
     */
    fun showAndHideFloatingButton(position: Int) {
        if (coreModule.programType === ProgramType.CONVERT_TO_CURRENCY) {
            _rewardFloatingButtonVisibility.postValue(false)
        }else if (!openedFromPopup && isKioskOrPosEnabled()) {
            _rewardFloatingButtonVisibility.postValue(true)
        } else {
            _rewardFloatingButtonVisibility.postValue(position == OFFERS_TAB_POSITION)
        }
    }

    private fun isKioskOrPosEnabled() = coreModule.hasLoyalty() && (coreModule.allowForKiosk() || coreModule.allowForPos())

    /**
     * The style value is posted only for SURPRISE_AND_DELIGHT. Other program types post nothing.
     */
    private fun getPointBarFullViewStyle() {
        if (coreModule.programType === ProgramType.SURPRISE_AND_DELIGHT) {
            _pointBarFullViewStyle.postValue(10)
        }
    }

    /**
     * The tab layout shows only for brands with rewards whose program is neither
     * CONVERT_TO_CURRENCY nor SURPRISE_AND_DELIGHT.
     */
    private fun getRewardTabLayoutVisibility() {
        _rewardTabLayoutVisibility.postValue(coreModule.hasRewards() && coreModule.programType !== ProgramType.CONVERT_TO_CURRENCY && coreModule.programType !== ProgramType.SURPRISE_AND_DELIGHT)
    }

    /**
     * SURPRISE_AND_DELIGHT always gets the promotion icon, whatever the position.
     */
    fun getTabIcon(position: Int) {
        if (position == OFFERS_TAB_POSITION || coreModule.programType === ProgramType.SURPRISE_AND_DELIGHT) {
            _rewardFloatingButtonIcon.postValue(Image("promotion", R.attr.promotion))
        } else {
            _rewardFloatingButtonIcon.postValue(Image("bar_code", R.attr.iconBarcode))
        }
    }

    /**
     * The offers tab and SURPRISE_AND_DELIGHT both show the promo code text. Every other case
     * shows collect-points text using pointName.
     */
    fun getRewardFloatingButtonText(position: Int) {
        if (position == OFFERS_TAB_POSITION) {
            _rewardFloatingButtonText.postValue(resources.getString("enter_promo_code"))
        } else if (coreModule.programType == ProgramType.SURPRISE_AND_DELIGHT) {
            _rewardFloatingButtonText.postValue(resources.getString("enter_promo_code"))
        } else {
            _rewardFloatingButtonText.postValue(resources.getString("collect_points", StringResourceParameter("points", pointName)))
        }
    }

    /**
     * The credits wording appears only in a popup for CONVERT_TO_CURRENCY programs.
     */
    private fun getHeaderViewText() {
        if (openedFromPopup && coreModule.programType === ProgramType.CONVERT_TO_CURRENCY) {
            _headerViewText.postValue(resources.getString("offers_and_credits"))
        } else {
            _headerViewText.postValue(resources.getString("offers"))
        }
    }

    /**
     * Logs VIEW_HOW_IT_WORKS with the source page and link location, then fires the click event.
     * onClickPointBarFullView logs the same event with the same attributes.
     */
    fun onCLickOnRewardFloatingButton() {
        analyticsCallback.logEventData(EventData.Builder(RewardsType.VIEW_HOW_IT_WORKS)
                .addCustomAttribute(applicationContext.getString(AnalyticsCustomAttributes.SOURCE_PAGE), applicationContext.getString(getScreenName()))
                .addCustomAttribute(applicationContext.getString(AnalyticsCustomAttributes.LINK_LOCATION), LinkLocations.HOW_IT_WORKS_LINK.value(applicationContext))
                .build())
        _onFloatingButtonClick.call()
    }

    /**
     * Returns the string resource id, not the resolved text.
     */
    fun getScreenName() = R.string.analytics_rewards_tab

    fun onClickPointBarFullView() {
        analyticsCallback.logEventData(EventData.Builder(RewardsType.VIEW_HOW_IT_WORKS)
                .addCustomAttribute(applicationContext.getString(AnalyticsCustomAttributes.SOURCE_PAGE), applicationContext.getString(getScreenName()))
                .addCustomAttribute(applicationContext.getString(AnalyticsCustomAttributes.LINK_LOCATION), LinkLocations.HOW_IT_WORKS_LINK.value(applicationContext))
                .build())
        _onPointBarFullViewClicked.call()
    }

    /**
     * Other program types post nothing, so the button list is neither shown nor hidden by this
     * call.
     */
    fun setupRvButtons() {
        if (coreModule.getLoyaltyModule() != null && coreModule.programType === ProgramType.CONVERT_TO_CURRENCY) {
            _rvButtonsVisibility.postValue(DiscountButtons(true, prepareButtons()))
        }
    }

    /**
     * Buttons are built in order: use credit, collect points (outside a popup only), then enter
     * promo code. That gives 2 buttons in a popup and 3 otherwise. Collect points uses the
     * points_plural string directly rather than pointName.
     */
    private fun prepareButtons(): ArrayList<DiscountButton> {
        val listOfDiscountButtons = ArrayList<DiscountButton>()

        // The credit balance is shown only when the user is logged in and the screen is in a
        // popup.
        val displayedUseCreditText = if (coreModule.isLoggedIn && openedFromPopup) {
            resources.getString("use_credits_balance", StringResourceParameter("credit_balance", CurrencyUtils.getFormattedLocalizedCurrency(coreModule.getBankedCurrencyBalance(), coreModule.getBrand().currency, coreModule.getCountry().currencySettings)))
        } else {
            resources.getString("use_credits")
        }
        listOfDiscountButtons.add(DiscountButton(DiscountButton.BUTTON_USE_CREDIT, displayedUseCreditText, R.attr.iconCash))
        if (!openedFromPopup) {
            listOfDiscountButtons.add(DiscountButton(DiscountButton.BUTTON_COLLECT_POINTS, resources.getString("collect_points", StringResourceParameter("points", resources.getString("points_plural"))), R.attr.iconBarcode))
        }
        listOfDiscountButtons.add(DiscountButton(DiscountButton.BUTTON_ENTER_PROMO_CODE, resources.getString("enter_promo_code"), R.attr.promotion))
        return listOfDiscountButtons
    }

    /**
     * The divider is hidden for menu loyalty without rewards, or for punch loyalty. Within that,
     * only menu loyalty sets the top margin: margin_48 outside a popup and 0 inside. The floating
     * button margin is posted only in a popup.
     */
    private fun checkIfOpenInPopup() {
        if ((coreModule.isMenuLoyaltyProgram && !coreModule.hasRewards()) || coreModule.isPunchLoyaltyProgram) {
            _dividerViewVisibility.postValue(false)
            if (coreModule.isMenuLoyaltyProgram) {
                _headerViewTopMargin.postValue(if (!openedFromPopup) applicationContext.resources.getDimensionPixelSize(R.dimen.margin_48) else 0)
            }
        }
        if (openedFromPopup) {
            _rewardFloatingButtonMarginBottom.postValue(applicationContext.resources.getDimensionPixelSize(R.dimen.margin_24))
        }
    }
}

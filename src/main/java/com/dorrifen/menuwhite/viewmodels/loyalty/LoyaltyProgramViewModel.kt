/*
 * Builds the display models for each cell of the loyalty program screen from the shared core
 * module, posts them to observers through live events, and turns user taps into analytics logs
 * plus navigation events. initData is the entry point: it snapshots the customer's loyalty
 * account, then each private init step reads login state, program type, points and localized
 * strings, fills one model and posts it. The loyalty card step may post later, after an
 * asynchronous reward tier request. The Facebook login flow chains several asynchronous customer
 * requests and ends by firing finishSocialLogin, and a successful order-auth result refetches
 * loyalty data and reruns initData.
 */
package com.dorrifen.menuwhite.viewmodels.loyalty

import android.app.Activity
import android.app.Application
import android.content.Context
import android.text.TextUtils

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

import com.android.volley.Response
import com.google.android.gms.common.util.CollectionUtils
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback
import com.dorrifen.menuwhite.callbacks.OptInCallback
import com.dorrifen.menuwhite.common.SingleLiveEvent
import com.dorrifen.menuwhite.fragments.BaseFragment
import com.dorrifen.menuwhite.models.analytics.AnalyticsCustomAttributes
import com.dorrifen.menuwhite.models.analytics.EventData
import com.dorrifen.menuwhite.models.analytics.LinkLocations
import com.dorrifen.menuwhite.models.analytics.type.RewardsType
import com.dorrifen.menuwhite.models.loyalty.LoyaltyProgramAuth
import com.dorrifen.menuwhite.models.loyalty.LoyaltyProgramCard
import com.dorrifen.menuwhite.models.loyalty.LoyaltyProgramDescription
import com.dorrifen.menuwhite.models.loyalty.LoyaltyProgramLinks
import com.dorrifen.menuwhite.models.loyalty.LoyaltyProgramMaxPoints
import com.dorrifen.menuwhite.models.loyalty.LoyaltyProgramPointsConvertToRewards
import com.dorrifen.menuwhite.models.loyalty.LoyaltyProgramPointsToCurrencyCard
import com.dorrifen.menuwhite.models.loyalty.LoyaltyProgramSurpriseAndDelight
import com.dorrifen.menuwhite.models.loyalty.LoyaltyProgramUseCredit
import com.dorrifen.menuwhite.models.loyalty.LoyaltyProgramUsePoints
import com.dorrifen.menuwhite.utils.ConfigUtils
import com.dorrifen.menuwhite.utils.CurrencyUtils
import com.dorrifen.menuwhite.utils.Utils
import com.dorrifen.sdk.brandresources.legalsettings.LegalSettings
import com.dorrifen.sdk.models.CustomerAccountLoyalty
import com.dorrifen.sdk.models.FBResponse
import com.dorrifen.sdk.models.OptinType
import com.dorrifen.sdk.models.ProgramType
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.resources.StringResourceManager
import com.dorrifen.sdk.resources.StringResourceParameter
import com.dorrifen.sdk.utils.DateUtils
import com.dorrifen.sdk.utils.Preferences

/**
 * ViewModel used to give data and behaviors for the loyalty program screen
 */
class LoyaltyProgramViewModel(application: Application,
                              private val coreModule: MenuCoreModule,
                              private val stringResourceManager: StringResourceManager,
                              private val analyticsCallback: AnalyticsCallback,
                              private val optInCallback: OptInCallback,
                              private val accessibilityHandler: AccessibilityHandler) :
        AndroidViewModel(application) {

    //region Live data's
    private val _showMaxPointsCell = SingleLiveEvent<LoyaltyProgramMaxPoints>()
    /**
     * Each event is held privately as a mutable event and exposed below through a read-only
     * LiveData getter, so only this view model can post to it while the screen can only observe.
     */
    private val _showLoyaltyCardCell = SingleLiveEvent<LoyaltyProgramCard>()
    private val _showPointsConvertToCurrencyCell = SingleLiveEvent<LoyaltyProgramPointsToCurrencyCard>()
    private val _showPointsConvertToRewardsCell = SingleLiveEvent<LoyaltyProgramPointsConvertToRewards>()
    private val _showSurpriseAndDelightCell = SingleLiveEvent<LoyaltyProgramSurpriseAndDelight>()
    private val _showLinksCell = SingleLiveEvent<LoyaltyProgramLinks>()
    private val _usePintsCell = SingleLiveEvent<LoyaltyProgramUsePoints>()
    private val _descriptionCell = SingleLiveEvent<LoyaltyProgramDescription>()
    private val _authCell = SingleLiveEvent<LoyaltyProgramAuth>()
    private val _goToSettings = SingleLiveEvent<String>()
    private val _finishSocialLogin = SingleLiveEvent<Void>()
    private val _onUsePoints = SingleLiveEvent<Void>()
    private val _onCollectPoints = SingleLiveEvent<Void>()
    private val _onRewardsTermsClicked = SingleLiveEvent<String>()
    private val _onFaqClicked = SingleLiveEvent<String>()
    private val _onOptOutClicked = SingleLiveEvent<Void>()
    private val _onBarcodeClicked = SingleLiveEvent<Void>()
    private val _backgroundProcessing = SingleLiveEvent<Boolean>()
    private val _emailNeeded = SingleLiveEvent<FBResponse>()
    /**
     * Declared var, but nothing shown here reassigns these three, so observers of the public
     * getters keep the same instances.
     */
    private var _showUseCreditButton = SingleLiveEvent<LoyaltyProgramUseCredit>()
    private var _goToUseCreditOverlay = SingleLiveEvent<Void>()
    private var _goToScanLoyaltyCard = SingleLiveEvent<Void>()
    //endregion

    private var customerAccountLoyalty: CustomerAccountLoyalty? = null

    companion object {
        /**
         * Minimum length a description heading must exceed to be shown: a heading of 2 characters
         * is hidden, one of 3 is shown.
         */
        const val MIN_CHARACTERS = 2
    }

    /**
     * Fires once with the maximum-points model on every initData run, whether or not the cell is
     * shown.
     */
    val showMaxPointsCell: LiveData<LoyaltyProgramMaxPoints>
        get() = _showMaxPointsCell

    val showLoyaltyCardCell: LiveData<LoyaltyProgramCard>
        get() = _showLoyaltyCardCell

    val showPointsConvertToCurrencyCell: LiveData<LoyaltyProgramPointsToCurrencyCard>
        get() = _showPointsConvertToCurrencyCell

    val showPointsConvertToRewardsCell: LiveData<LoyaltyProgramPointsConvertToRewards>
        get() = _showPointsConvertToRewardsCell

    val showSurpriseAndDelightCell: LiveData<LoyaltyProgramSurpriseAndDelight>
        get() = _showSurpriseAndDelightCell

    val showLinksCell: LiveData<LoyaltyProgramLinks>
        get() = _showLinksCell

    val usePintsCell: LiveData<LoyaltyProgramUsePoints>
        get() = _usePintsCell

    val descriptionCell: LiveData<LoyaltyProgramDescription>
        get() = _descriptionCell

    val authCell: LiveData<LoyaltyProgramAuth>
        get() = _authCell

    val goToSettings: LiveData<String>
        get() = _goToSettings

    val finishSocialLogin: LiveData<Void>
        get() = _finishSocialLogin

    val onUsePoints: LiveData<Void>
        get() = _onUsePoints

    val onCollectPoints: LiveData<Void>
        get() = _onCollectPoints

    val onRewardsTermsClicked: LiveData<String>
        get() = _onRewardsTermsClicked

    val onFaqClicked: LiveData<String>
        get() = _onFaqClicked

    val onOptOutClicked: LiveData<Void>
        get() = _onOptOutClicked

    val onBarcodeClicked: LiveData<Void>
        get() = _onBarcodeClicked

    val backgroundProcessing: LiveData<Boolean>
        get() = _backgroundProcessing

    val emailNeeded: LiveData<FBResponse>
        get() = _emailNeeded

    val showUseCreditButton: LiveData<LoyaltyProgramUseCredit>
        get() = _showUseCreditButton

    /**
     * Resolved on each access from the Application passed to AndroidViewModel, so it is the
     * application context and never an Activity context.
     */
    private val applicationContext: Context
        get() = getApplication()

    val goToUseCreditOverlay: LiveData<Void>
        get() = _goToUseCreditOverlay

    val goToScanLoyaltyCard: LiveData<Void>
        get() = _goToScanLoyaltyCard

    /**
     * Runs every init step in order and may be called again, as handleOnActivityResult does, to
     * rebuild and repost every cell from fresh core module state.
     */
    fun initData() {
        // Must come first: initUsePointsCell reads this snapshot for the points expiration date,
        // and the value stays fixed until the next initData call.
        customerAccountLoyalty = coreModule.customerAccountLoyalty
        initMaximumPointsCell()
        initLoyaltyCardCell()
        initLinksCell()
        initUsePointsCell()
        initLoyaltyProgramDescriptionCell()
        initUserAuthCell()
        initUseCreditButton()
    }

    private fun initMaximumPointsCell() {
        val pointsBalance = coreModule.pointsBalance
        val pointsLimit = coreModule.getPointsLimit()
        // Shown only for a logged-in user with a positive limit whose balance has reached it; with
        // a limit of 1000, a balance of 1000 shows the cell and 999 does not, and a limit of 0
        // never shows it.
        val maximumPointsCellData = LoyaltyProgramMaxPoints(
                coreModule.isLoggedIn() && pointsLimit > 0 && pointsBalance >= pointsLimit)
        // When hidden the model is still posted, but with no texts filled in.
        if (maximumPointsCellData.isShown) {
            maximumPointsCellData.contentDescription = accessibilityHandler.callback.loyaltyCongratulationsPointsCell
            val congratulations = stringResourceManager.getString("congratulations")
            maximumPointsCellData.title = congratulations
            maximumPointsCellData.titleContentDescription = accessibilityHandler.callback.loyaltyCongratulationsTitleLabel
            // The points word is itself a localized string inserted into the message through the
            // "points" parameter.
            val congratulationsDescription = stringResourceManager.getString("maximum_points_reached", StringResourceParameter("points",
                    stringResourceManager.getString("points_plural")))
            maximumPointsCellData.congratulationsDescription = congratulationsDescription
            maximumPointsCellData.congratulationsDescriptionContentDescription = accessibilityHandler.callback.loyaltyCongratulationsMessageLabel
        }
        _showMaxPointsCell.postValue(maximumPointsCellData)
    }

    private fun initLoyaltyCardCell() {
        // Needs a logged-in user with both loyalty and rewards; when this is false, no card event
        // of any kind is posted by this method.
        val loyaltyCardCellData = LoyaltyProgramCard(coreModule.isLoggedIn() && coreModule.hasLoyalty() && coreModule.hasRewards())
        if (loyaltyCardCellData.isShown) {
            loyaltyCardCellData.contentDescription = accessibilityHandler.callback.largeLoyaltyCardCell
            loyaltyCardCellData.useButtonContentDescription = accessibilityHandler.callback.largeLoyaltyCardPointsLabel
            loyaltyCardCellData.increasePointsTextSize = true
            loyaltyCardCellData.alignRewardIconAndText = true
            loyaltyCardCellData.showHideUsePointsButton = false
            loyaltyCardCellData.increaseComponentHeight = true
            // The first block fills the standard card model, which is used by the reward-tier
            // branch and the fallback branch; the other branches build separate models instead.
            val messageGreeting = Utils.getCurrentPartOfDay(stringResourceManager)
            loyaltyCardCellData.greetingMessage = messageGreeting
            // Empty when there is no account, otherwise the account's first name.
            val user = if (coreModule.account != null) "" + coreModule.account.firstname else ""
            loyaltyCardCellData.usernameTest = user
            loyaltyCardCellData.titleContentDescription = accessibilityHandler.callback.largeLoyaltyCardTitleLabel
            // The barcode image is offered only for a menu loyalty program that is allowed for
            // kiosk or POS use.
            loyaltyCardCellData.barCodeImage =
                    coreModule.isMenuLoyaltyProgram && (coreModule.allowForKiosk() || coreModule.allowForPos())
            loyaltyCardCellData.points = coreModule.pointsBalance
            loyaltyCardCellData.isRewardTierEnabled = coreModule.isRewardTierEnabled
            loyaltyCardCellData.maxPoints = coreModule.getPointsLimit()
            // Exactly one card event is posted per call, chosen in this order:
            // surprise-and-delight, then reward tiers, then points-to-rewards, then
            // points-to-currency, then the plain card. Because the menu loyalty check comes before
            // the type checks, a menu loyalty program with a loyalty module always takes the
            // reward-tier path whatever its type.
            if (coreModule.getProgramType() === ProgramType.SURPRISE_AND_DELIGHT) {
                _showSurpriseAndDelightCell.postValue(createSurpriseAndDelightCardData())
            } else if ((coreModule.isMenuLoyaltyProgram || coreModule.getProgramType() === ProgramType.POINTS_UNLOCK_REDEEMABLE) &&
                    coreModule.loyaltyModule != null) {
                // Asynchronous request: the loyalty card is posted only when a listener runs, so
                // the card may arrive after every other cell from initData. A points-unlock
                // program with no loyalty module falls through to the plain card without tiers.
                coreModule.loyaltyModule
                        .getRewardTiers(Response.Listener { rewardTiersResponse ->
                            coreModule.rewardTierList = rewardTiersResponse.rewardTiers
                            loyaltyCardCellData.rewardTiersList = rewardTiersResponse.rewardTiers
                            _showLoyaltyCardCell.postValue(loyaltyCardCellData)
                        }, Response.ErrorListener {
                            // On failure the card is still posted, just without a tier list, so
                            // the cell appears either way.
                            _showLoyaltyCardCell.postValue(loyaltyCardCellData)
                        })
            } else if (coreModule.getProgramType() === ProgramType.POINTS_BASED_REWARDS) {
                // Only reached when the program is neither menu loyalty nor surprise-and-delight.
                _showPointsConvertToRewardsCell.postValue(createConvertPointsToRewards())
            } else if (coreModule.getProgramType() === ProgramType.CONVERT_TO_CURRENCY) {
                _showPointsConvertToCurrencyCell.postValue(createConvertPointsToCurrency())
            } else {
                _showLoyaltyCardCell.postValue(loyaltyCardCellData)
            }
        }
    }

    /**
     * Builds the card that shows progress toward the next reward; it reads the same conversion
     * threshold several times, so all numbers on the card agree.
     */
    private fun createConvertPointsToRewards(): LoyaltyProgramPointsConvertToRewards {
        val pointsConvertToRewards = LoyaltyProgramPointsConvertToRewards(true)
        val messageGreeting = Utils.getCurrentPartOfDay(stringResourceManager)
        val userName = if (coreModule.account != null) coreModule.account.firstname else null
        // With no account the user name becomes empty, leaving the greeting followed by a single
        // space.
        pointsConvertToRewards.greetingMessage = messageGreeting + " " + if (userName == null) "" else userName
        pointsConvertToRewards.points = coreModule.pointsBalance.toString()
        val outOfPoints = stringResourceManager.getString("out_of_points",
                StringResourceParameter("point_amount", coreModule
                        .getPointsConversionThreshold().toString()))
        pointsConvertToRewards.outOfPoints = outOfPoints
        val imageUrl = coreModule.baseRedeemableImageUrl
        pointsConvertToRewards.imageUrl = imageUrl
        // Percentage of the threshold reached: a balance of 150 with a threshold of 500 gives 150
        // * 100 / 500 = 30. Nothing clamps the result, so a balance above the threshold yields a
        // value over 100.
        pointsConvertToRewards.progress = (coreModule.pointsBalance * 100.0f / coreModule.getPointsConversionThreshold()).toInt()
        // The "number" parameter is the points still needed, threshold minus balance: 500 - 150 =
        // 350 in the same example.
        val descriptionMessage = stringResourceManager.getString("points_away_to_earn_reward_desc",
                StringResourceParameter("number",
                        (coreModule.getPointsConversionThreshold() - coreModule.pointsBalance).toString()),
                StringResourceParameter("point_name", stringResourceManager.getString("points_plural")),
                StringResourceParameter("reward_name", coreModule.baseRedeemableName))
        pointsConvertToRewards.description = descriptionMessage
        val redeemableName = coreModule.baseRedeemableName
        pointsConvertToRewards.redeemableName = redeemableName
        return pointsConvertToRewards
    }

    /**
     * Builds the surprise-and-delight card from the greeting and three fixed localized strings; it
     * carries no points data.
     */
    private fun createSurpriseAndDelightCardData(): LoyaltyProgramSurpriseAndDelight {
        val surpriseDelightCardData = LoyaltyProgramSurpriseAndDelight(true)
        // Greeting and first name joined by a space, with the name left empty when there is no
        // account.
        val title = Utils.getCurrentPartOfDay(stringResourceManager) + " " + if (coreModule.account != null) "" + coreModule.account.firstname else ""
        surpriseDelightCardData.title = title
        val description = stringResourceManager.getString("you_part_loyalty_program_sd")
        surpriseDelightCardData.description = description
        val programTitle = stringResourceManager.getString("advantage_offer_title")
        surpriseDelightCardData.programTitle = programTitle
        val programDesc = stringResourceManager.getString("advantage_offer_desc")
        surpriseDelightCardData.programDesc = programDesc
        return surpriseDelightCardData
    }

    /**
     * Builds the card for programs that convert points into banked currency, showing the points
     * still needed, the currency that will be earned and the current credit balance.
     */
    private fun createConvertPointsToCurrency(): LoyaltyProgramPointsToCurrencyCard {
        val pointsConvertToCurrency = LoyaltyProgramPointsToCurrencyCard(true)
        val title = (Utils.getCurrentPartOfDay(stringResourceManager) + " "
                + if (coreModule.account != null) "" + coreModule.account.firstname else "")
        pointsConvertToCurrency.title = title
        val outOfPoint = stringResourceManager.getString("out_of_points",
                StringResourceParameter("point_amount", coreModule
                        .getPointsConversionThreshold().toString()))
        pointsConvertToCurrency.outOfPoints = outOfPoint
        // The points still needed are threshold minus balance; the currency amounts are formatted
        // with the brand currency and the country's currency settings.
        val descriptionMessage = stringResourceManager.getString("points_away_desc",
                StringResourceParameter("points_away",
                        "" + (coreModule.getPointsConversionThreshold() - coreModule.pointsBalance)),
                StringResourceParameter("reward_currency",
                        CurrencyUtils.getFormattedLocalizedCurrency(coreModule.currencyWillEarned,
                                coreModule.brand.currency,
                                coreModule.country.currencySettings)))
        pointsConvertToCurrency.description = descriptionMessage
        val creditBalance = stringResourceManager.getString("credit_balance")
        pointsConvertToCurrency.creditbalance = creditBalance
        // Formats the already banked balance the same way as the amount to be earned, so both read
        // consistently.
        val credit = CurrencyUtils.getFormattedLocalizedCurrency(coreModule.bankedCurrencyBalance,
                coreModule.brand.currency, coreModule.country.currencySettings)
        pointsConvertToCurrency.credit = credit
        pointsConvertToCurrency.points = coreModule.pointsBalance
        // maxPoints here is the conversion threshold, not the points limit used by the standard
        // card.
        pointsConvertToCurrency.maxPoints = coreModule.getPointsConversionThreshold().toInt()
        return pointsConvertToCurrency
    }

    private fun initLinksCell() {
        // Built as shown unconditionally, so the block below always runs.
        val linksCellData = LoyaltyProgramLinks(true)
        if (linksCellData.isShown) {
            linksCellData.contentDescription = accessibilityHandler.callback.loyaltyLinkCell
            linksCellData.titleContentDescription = accessibilityHandler.callback.loyaltyLinkTitleLabel
            val faq = stringResourceManager.getString("faq")
            linksCellData.faqText = faq
            val terms: String
            // Surprise-and-delight programs label the terms link as loyalty terms; every other
            // program type uses the rewards terms label.
            terms = if (coreModule.getProgramType() === ProgramType.SURPRISE_AND_DELIGHT) {
                stringResourceManager.getString("loyalty_terms")
            } else {
                stringResourceManager.getString("rewards_terms")
            }
            linksCellData.termsText = terms
            val optOut = stringResourceManager.getString("opt_out")
            linksCellData.optOutText = optOut
            // A link is visible only when the brand has loyalty and a link exists, so an empty or
            // null FAQ or terms link hides its entry.
            linksCellData.faqVisibility = coreModule.hasLoyalty() && !TextUtils.isEmpty(coreModule.getFaqLink())
            linksCellData.termsVisibility = coreModule.hasLoyalty() && !TextUtils.isEmpty(coreModule.getTosLink())
            // Opt-out is visibility-only here; the click handler additionally needs GDPR legal
            // settings before it reacts.
            linksCellData.optOutVisibility = coreModule.isLoggedIn()
            // The 10dp top margin applies only when all three link texts are empty; otherwise the
            // margin is 0. getDimensionPixelOffset truncates the pixel value.
            linksCellData.marginTop =
                    if (TextUtils.isEmpty(linksCellData.faqText) && TextUtils.isEmpty(linksCellData.optOutText)
                            && TextUtils.isEmpty(linksCellData.termsText))
                        applicationContext.resources.getDimensionPixelOffset(R.dimen.margin_10) else 0
        }
        _showLinksCell.postValue(linksCellData)
    }

    private fun initUsePointsCell() {
        // Shown only to logged-in users; a logged-out user gets an empty, hidden model.
        val usePointsCellData = LoyaltyProgramUsePoints(coreModule.isLoggedIn())
        if (usePointsCellData.isShown) {
            usePointsCellData.contentDescription = accessibilityHandler.callback.loyaltyUsePointsCell
            usePointsCellData.buttonUsePointsContentDescription = accessibilityHandler.callback.loyaltyUsePointsButton
            usePointsCellData.textPointsExpirationContentDescription = accessibilityHandler.callback.loyaltyExpirationPointsTitleLabel
            // The button text matches handleUsePoints: menu loyalty programs use points in the
            // app, other programs go to scanning the loyalty card.
            if (coreModule.isMenuLoyaltyProgram) {
                val usePoints = stringResourceManager.getString("use_your_points", StringResourceParameter("points",
                        stringResourceManager.getString("points_plural")))
                usePointsCellData.buttonUsePointsText = usePoints
            } else {
                val scanCodes = stringResourceManager.getString("scan_codes")
                usePointsCellData.buttonUsePointsText = scanCodes
            }
            // Currency and points-unlock programs never show an expiration line and use a fixed
            // 24dp margin.
            if (coreModule.getProgramType() === ProgramType.CONVERT_TO_CURRENCY) {
                usePointsCellData.showHidePointsExpirationText = false
                usePointsCellData.marginTop =
                        applicationContext.resources.getDimensionPixelSize(R.dimen.margin_24)
            } else if (coreModule.getProgramType() === ProgramType.POINTS_UNLOCK_REDEEMABLE) {
                usePointsCellData.showHidePointsExpirationText = false
                usePointsCellData.marginTop =
                        applicationContext.resources.getDimensionPixelSize(R.dimen.margin_24)
            } else {
                // The expiration date string is parsed, shifted by the brand's timezone offset and
                // then formatted with slashes before being inserted with the localized points
                // word.
                if (customerAccountLoyalty != null &&
                        !TextUtils.isEmpty(customerAccountLoyalty?.pointsExpirationDate)) {
                    val textPointsExpiration = stringResourceManager.getString("your_points_will_expire",
                            StringResourceParameter("points",
                                    stringResourceManager.getString("points_plural")),
                            StringResourceParameter("date",
                                    DateUtils.formatDateWithSlash(DateUtils.getDateWithTimezone(coreModule
                                            .brand.timezone.offset,
                                            DateUtils.stringToFullDate(customerAccountLoyalty?.pointsExpirationDate)))))
                    usePointsCellData.textPointsExpiration = textPointsExpiration
                }
                // The same non-null, non-empty condition decides both visibility and the margin:
                // 16dp when the expiration line is shown, 20dp when it is not.
                usePointsCellData.showHidePointsExpirationText = customerAccountLoyalty != null
                        && !TextUtils.isEmpty(customerAccountLoyalty?.pointsExpirationDate)
                usePointsCellData.marginTop =
                        if (customerAccountLoyalty != null &&
                                !TextUtils.isEmpty(customerAccountLoyalty?.pointsExpirationDate))
                            applicationContext.resources.getDimensionPixelSize(R.dimen.margin_16)
                        else applicationContext.resources.getDimensionPixelSize(R.dimen.margin_20)
            }
        }
        _usePintsCell.postValue(usePointsCellData)
    }

    /**
     * Builds the header cell: up to three optional heading-and-paragraph pairs, then a title that
     * depends on login state.
     */
    private fun initLoyaltyProgramDescriptionCell() {
        val loyaltyProgramDescriptionCellData = LoyaltyProgramDescription(true)
        loyaltyProgramDescriptionCellData.contentDescription = accessibilityHandler.callback.loyaltyProgramHeaderCell
        loyaltyProgramDescriptionCellData.titleContentDescription = accessibilityHandler.callback.loyaltyProgramHeaderTitleLabel
        loyaltyProgramDescriptionCellData.descContentDescription = accessibilityHandler.callback.loyaltyProgramHeaderMessageLabel
        // TextUtils.isEmpty returns true for null, so the length check only runs on a non-null
        // heading; a heading must have at least 3 characters to count.
        loyaltyProgramDescriptionCellData.smallHeadingReward1Visibility = !TextUtils.isEmpty(stringResourceManager.getString("loyalty_program_desc_heading1")) && stringResourceManager.getString("loyalty_program_desc_heading1").length > MIN_CHARACTERS
        // The paragraph is only read when its heading passes, so a paragraph without a usable
        // heading is never shown.
        if (loyaltyProgramDescriptionCellData.smallHeadingReward1Visibility) {
            val title = stringResourceManager.getString("loyalty_program_desc_heading1")
            loyaltyProgramDescriptionCellData.smallHeadingRewardView1Title = title
            val description = stringResourceManager.getString("loyalty_program_desc_paragraph1")
            loyaltyProgramDescriptionCellData.smallHeadingRewardView1Description = description
        }
        loyaltyProgramDescriptionCellData.smallHeadingReward2Visibility = !TextUtils.isEmpty(stringResourceManager.getString("loyalty_program_desc_heading2")) && stringResourceManager.getString("loyalty_program_desc_heading2").length > MIN_CHARACTERS
        if (loyaltyProgramDescriptionCellData.smallHeadingReward2Visibility) {
            val title = stringResourceManager.getString("loyalty_program_desc_heading2")
            loyaltyProgramDescriptionCellData.smallHeadingRewardView2Title = title
            val description = stringResourceManager.getString("loyalty_program_desc_paragraph2")
            loyaltyProgramDescriptionCellData.smallHeadingRewardView2Description = description
        }
        loyaltyProgramDescriptionCellData.smallHeadingReward3Visibility = !TextUtils.isEmpty(stringResourceManager.getString("loyalty_program_desc_heading3")) && stringResourceManager.getString("loyalty_program_desc_heading3").length > MIN_CHARACTERS
        if (loyaltyProgramDescriptionCellData.smallHeadingReward3Visibility) {
            val title = stringResourceManager.getString("loyalty_program_desc_heading3")
            loyaltyProgramDescriptionCellData.smallHeadingRewardView3Title = title
            val description = stringResourceManager.getString("loyalty_program_desc_paragraph3")
            loyaltyProgramDescriptionCellData.smallHeadingRewardView3Description = description
        }

        //Login state
        if (coreModule.isLoggedIn()) {
            // Logged-in users see the program title with no top margin; logged-out users see a
            // join prompt with a 15dp margin. Both use the same description string.
            val loyaltyProgramTitle = stringResourceManager.getString("loyalty_program_title")
            loyaltyProgramDescriptionCellData.loyaltyProgramTitle = loyaltyProgramTitle
            val loyaltyProgramDescription = stringResourceManager.getString("loyalty_program_desc")
            loyaltyProgramDescriptionCellData.loyaltyProgramDescription = loyaltyProgramDescription
            loyaltyProgramDescriptionCellData.marginTop = 0
        } else {
            val loyaltyProgramTitle = stringResourceManager.getString("join_start_earning")
            loyaltyProgramDescriptionCellData.loyaltyProgramTitle = loyaltyProgramTitle
            val loyaltyProgramDescription = stringResourceManager.getString("loyalty_program_desc")
            loyaltyProgramDescriptionCellData.loyaltyProgramDescription = loyaltyProgramDescription
            loyaltyProgramDescriptionCellData.marginTop =
                    applicationContext.resources.getDimensionPixelSize(R.dimen.margin_15)
        }
        _descriptionCell.postValue(loyaltyProgramDescriptionCellData)
    }

    private fun initUserAuthCell() {
        // Shown only when logged out, the inverse of the use-points and opt-out visibility.
        val authCellData = LoyaltyProgramAuth(!coreModule.isLoggedIn())
        authCellData.contentDescription = accessibilityHandler.callback.loyaltyLinkCell
        val facebookButtonTitle = stringResourceManager.getString("continue_with_facebook")
        authCellData.facebookButtonTitle = facebookButtonTitle
        val emailButtonTitle = stringResourceManager.getString("continue_with_email")
        authCellData.emailButtonTitle = emailButtonTitle
        // The terms-of-service text is shown unless a brand exists and its opt-in type is GDPR;
        // with no brand it is shown.
        authCellData.termsOfServiceText =
                !(coreModule.brand != null && coreModule.brand.getOptinType() === OptinType.GDPR)
        _authCell.postValue(authCellData)
    }

    /**
     * Last step of the Facebook login chain: without rewards the login finishes at once, otherwise
     * loyalty data is fetched first.
     */
    private fun handleLoyaltyAndPaymentMethodsResponse() {
        if (!coreModule.hasRewards()) {
            _finishSocialLogin.call()
        } else {
            callCustomerAccountLoyalty()
        }
    }

    /**
     * Both listeners finish the login, so a failed loyalty request does not block the user; the
     * response itself is not stored on this view model.
     */
    private fun callCustomerAccountLoyalty() {
        val customerId = Preferences.getUserId(applicationContext)
        coreModule.getCustomerAccountLoyalty(customerId,
                Response.Listener { customerAccountLoyalty -> _finishSocialLogin.call() },
                Response.ErrorListener { error -> _finishSocialLogin.call() })
    }

    /**
     * Runs after payment methods succeed: fetches delivery addresses, then vehicle data, and goes
     * on to the loyalty step whether each request succeeds or fails. If the address request fails,
     * the vehicle request is skipped.
     */
    private fun callCustomerDeliveryAddressesResponse() {
        val customerId = Preferences.getUserId(applicationContext)
        coreModule.getCustomerDeliveryAddressesAsync(customerId,
                Response.Listener { response ->
                    coreModule.getCustomerAccountVehicleAsync(Preferences.getUserId(applicationContext),
                            Response.Listener { handleLoyaltyAndPaymentMethodsResponse() },
                            Response.ErrorListener { handleLoyaltyAndPaymentMethodsResponse() })
                },
                Response.ErrorListener { handleLoyaltyAndPaymentMethodsResponse() })
    }

    /**
     * Expects coreModule.account to be set by the login that just completed, since its opt-in
     * statuses are read straight away.
     */
    fun onFacebookUserLogin() {
        val customerAccount = coreModule.account
        optInCallback.onEmailOptIn(customerAccount.optinStatusEmail)
        optInCallback.onPushNotificationOptIn(customerAccount.optinStatusPushNotifications)
        val customerId = Preferences.getUserId(applicationContext)
        // If payment methods fail, addresses and vehicle are skipped and the flow jumps to the
        // loyalty step, so finishSocialLogin fires at the end of either path.
        coreModule.getPaymentMethodsAsync(customerId,
                Response.Listener { response -> callCustomerDeliveryAddressesResponse() },
                Response.ErrorListener { handleLoyaltyAndPaymentMethodsResponse() })
    }

    /**
     * Logs a view-rewards event tagged with the home tab as source and the use-points link
     * location, then fires the navigation event.
     */
    fun handleUsePoints() {
        analyticsCallback.logEventData(EventData.Builder(RewardsType.VIEW_REWARDS)
                .addCustomAttribute(applicationContext.resources.getString(AnalyticsCustomAttributes.SOURCE_PAGE),
                        applicationContext.resources.getString(R.string.analytics_home_tab))
                .addCustomAttribute(applicationContext.resources.getString(AnalyticsCustomAttributes.LINK_LOCATION),
                        LinkLocations.CLICK_ON_USE_POINTS.value(applicationContext))
                .build())
        // Same split as the use-points button text: menu loyalty opens the use-points flow,
        // anything else opens loyalty card scanning.
        if (coreModule.isMenuLoyaltyProgram) {
            _onUsePoints.call()
        } else {
            _goToScanLoyaltyCard.call()
        }
    }

    fun handleOnRewardsTermsClicked() {
        analyticsCallback.logEventData(EventData.Builder(RewardsType.VIEW_REWARDS_TERMS)
                .addCustomAttribute(applicationContext.resources.getString(AnalyticsCustomAttributes.SOURCE_PAGE),
                        applicationContext.resources.getString(R.string.analytics_home_tab))
                .addCustomAttribute(applicationContext.resources.getString(AnalyticsCustomAttributes.LINK_LOCATION),
                        LinkLocations.CLICK_ON_REWARDS_TERMS.value(applicationContext))
                .build())
        // The terms link is normalized by checkUrl before posting, so observers may receive null
        // when no link exists.
        _onRewardsTermsClicked.postValue(checkUrl(coreModule.getTosLink()))
    }

    fun handleOnFaqClicked() {
        analyticsCallback.logEventData(EventData.Builder(RewardsType.VIEW_FAQ)
                .addCustomAttribute(applicationContext.resources.getString(AnalyticsCustomAttributes.SOURCE_PAGE),
                        applicationContext.resources.getString(R.string.analytics_home_tab))
                .addCustomAttribute(applicationContext.resources.getString(AnalyticsCustomAttributes.LINK_LOCATION),
                        LinkLocations.CLICK_ON_FAQ.value(applicationContext))
                .build())
        // Same normalization as the terms link; a null FAQ link posts null.
        _onFaqClicked.postValue(checkUrl(coreModule.getFaqLink()))
    }

    fun handleOnOptOutClicked() {
        // Looking if gdpr is enabled on optout
        val legalSettings = getLegalSettingsForGDPR()
        // Without GDPR legal settings this method does nothing: no analytics event is logged and
        // no opt-out event fires.
        if (legalSettings != null) {
            analyticsCallback.logEventData(EventData.Builder(RewardsType.VIEW_OPT_OUT)
                    .addCustomAttribute(applicationContext.resources.getString(AnalyticsCustomAttributes.SOURCE_PAGE),
                            applicationContext.resources.getString(R.string.analytics_home_tab))
                    .addCustomAttribute(applicationContext.resources.getString(AnalyticsCustomAttributes.LINK_LOCATION),
                            LinkLocations.CLICK_ON_OPT_OUT.value(applicationContext))
                    .build())
            _onOptOutClicked.call()
        }
    }

    /**
     * Logs the same view-rewards event type as use points, distinguished only by its rewards link
     * location.
     */
    fun handleOnBarcodeClicked() {
        analyticsCallback.logEventData(EventData.Builder(RewardsType.VIEW_REWARDS)
                .addCustomAttribute(applicationContext.resources.getString(AnalyticsCustomAttributes.SOURCE_PAGE),
                        applicationContext.resources.getString(R.string.analytics_home_tab))
                .addCustomAttribute(applicationContext.resources.getString(AnalyticsCustomAttributes.LINK_LOCATION),
                        LinkLocations.CLICK_ON_REWARDS.value(applicationContext))
                .build())
        _onBarcodeClicked.call()
    }

    private fun checkUrl(tmpUrl: String?): String? {
        var url = tmpUrl
        // Null in gives null out.
        if (url == null) {
            return null
        }
        if (!url.startsWith("http")) {
            url = "http://$url"
        }
        return url
    }

    private fun getLegalSettingsForGDPR(): LegalSettings? {
        val legalSettings = ConfigUtils.getLegalSettings(applicationContext)
        // Returns the first GDPR entry from the configured legal settings, or null when the list
        // is null or empty or holds no GDPR entry.
        if (CollectionUtils.isEmpty(legalSettings)) {
            return null
        }
        // Null entries are skipped, so a list holding only nulls also yields null.
        for (settings in legalSettings) {
            if (settings != null && settings.type == LegalSettings.Type.GDPR) {
                return settings
            }
        }
        return null
    }

    fun handleOnActivityResult(requestCode: Int, resultCode: Int) {
        // Only a successful order-auth result reacts; any other request code or result is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == BaseFragment.REQUEST_ORDER_AUTH) {
            val customerId = Preferences.getUserId(applicationContext)
            // Both listeners rebuild every cell, so the screen refreshes even when the loyalty
            // request fails.
            coreModule.getCustomerAccountLoyalty(customerId,
                    Response.Listener { customerAccountLoyalty -> initData() },
                    Response.ErrorListener { error -> initData() })
        }
    }

    private fun initUseCreditButton() {
        // Shown only for a logged-in user in a currency program with a positive banked balance; a
        // balance of 0.0 hides the button.
        val showUseCredit = coreModule.getProgramType() === ProgramType.CONVERT_TO_CURRENCY && coreModule.isLoggedIn() && coreModule.bankedCurrencyBalance > 0.0
        val loyaltyProgramUseCredit = LoyaltyProgramUseCredit(showUseCredit)
        // The label is filled in even when the button is hidden, so observers always receive text.
        loyaltyProgramUseCredit.buttonText = stringResourceManager.getString("use_credits")
        _showUseCreditButton.postValue(loyaltyProgramUseCredit)
    }

    /**
     * Emits the overlay navigation event with no checks; visibility is controlled solely by
     * initUseCreditButton.
     */
    fun handleClickOnUseCreditButton() {
        _goToUseCreditOverlay.call()
    }
}

/*
 * Builds the loyalty currency-balance card and fills it from the core module. The view is created
 * at construction. Each updateView call shows the card only for logged-in users and sets the
 * balance, a description of the currency earned per threshold, the progress and the know-more
 * click handler. The caller must call updateView before the card shows data.
 */
package com.dorrifen.menuwhite.resolvers

import android.content.Context
import android.view.View
import com.dorrifen.menuwhite.fragments.BaseFragment
import com.dorrifen.menuwhite.utils.CurrencyUtils
import com.dorrifen.menuwhite.utils.HomeConfig
import com.dorrifen.menuwhite.views.components.CurrencyBalanceHomeView
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.resources.StringResourceManager
import com.dorrifen.sdk.resources.StringResourceParameter

class CurrencyBalanceResolver(
    fragment: BaseFragment,
    private val onClickCurrencyBalanceClickListener: OnClickCurrencyBalanceClickListener,
    private val config: HomeConfig
) : BaseResolver {

    private val context: Context = fragment.requireContext()

    private val resources: StringResourceManager = StringResourceManager.get()

    private val commModule: MenuCoreModule

    private lateinit var rootView: CurrencyBalanceHomeView

    /**
     * commModule is assigned before the view is built. The context property above is already set,
     * because initializers and init blocks run in source order.
     */
    init {
        commModule = MenuCoreModule.get()
        initViewsAndFetchData()
    }

    private fun initViewsAndFetchData() {
        rootView = CurrencyBalanceHomeView(context)
    }

    override fun getView(): View = rootView

    override fun updateView() {
        updateData()
    }

    /**
     * Reads login state from a fresh MenuCoreModule.get() call, not from the commModule field.
     */
    private fun shouldShowReferralShare(): Boolean = MenuCoreModule.get().isLoggedIn

    private fun updateData() {
        // Data is still written while the card is hidden, so it is already filled if a later
        // update makes it visible.
        rootView.visibility = if (shouldShowReferralShare()) View.VISIBLE else View.GONE
        rootView.setTitle(config.heading.title.string)
        rootView.setBalance(commModule.pointsBalance.toString())
        // reward_currency is formatted with the brand currency and the country's currency
        // settings. total_points is the raw threshold.
        val description = resources.getString("loyalty_currency_desc",
                StringResourceParameter("reward_currency", CurrencyUtils.getFormattedLocalizedCurrency(commModule.currencyWillEarned,
                        commModule.brand.currency,
                        commModule.country.currencySettings)),
                StringResourceParameter("total_points", commModule.pointsConversionThreshold.toString()),
                StringResourceParameter("points", resources.getString("points_plural")))
        rootView.setDescription(description)
        val btnText = resources.getString("know_more")
        rootView.setBtnKnowMoreText(btnText)
        // Balance and threshold are passed unscaled, unlike the base-reward card, which passes a
        // computed percentage.
        rootView.setProgress(commModule.pointsBalance, commModule.pointsConversionThreshold)
        rootView.setClickListener {
            onClickCurrencyBalanceClickListener.onClickKnowMore()
        }
    }

    interface OnClickCurrencyBalanceClickListener {
        fun onClickKnowMore()
    }
}

/*
 * Builds the base-reward card for the home screen and fills it from the core module's current
 * points state. Construction only creates the component. Each updateView call then rewrites the
 * title, image, description, button, progress and click handler, so the caller must call
 * updateView before the card shows any data. The description, button and progress all depend on
 * whether the user is logged in.
 */
package com.dorrifen.menuwhite.resolvers

import android.content.Context
import android.view.View
import com.dorrifen.menuwhite.fragments.BaseFragment
import com.dorrifen.menuwhite.utils.HomeConfig
import com.dorrifen.menuwhite.views.components.BaseRewardHomeComponent
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.resources.StringResourceManager
import com.dorrifen.sdk.resources.StringResourceParameter

class BaseRewardResolver(
    fragment: BaseFragment,
    private val onClick: OnClickBaseReward,
    private val config: HomeConfig
) : BaseResolver {

    override fun getView(): View = rootView!!
    override fun updateView() {
        updateData()
    }

    /**
     * Properties and init blocks run in source order, and the init block below reads context, so
     * that block must stay after this line.
     */
    private val context: Context = fragment.requireContext()
    private val resources: StringResourceManager = StringResourceManager.get()
    private val commModule: MenuCoreModule = MenuCoreModule.get()

    private lateinit var rootView: BaseRewardHomeComponent

    init {
        initViewsAndFetchData()
    }

    private fun initViewsAndFetchData() {

        rootView = BaseRewardHomeComponent(context)

    }

    /**
     * Login state, balance and threshold are re-read on every call, so repeated calls show the
     * latest values.
     */
    private fun updateData() {
        rootView.setTitle(config.title.string)
        rootView.setRewardImage(commModule.baseRedeemableImageUrl)

        // When logged in, the number is the points still needed: threshold 100 and balance 40 give
        // "60". When logged out, it is the full threshold.
        val description =
            if (commModule.isLoggedIn)
                resources.getString(
                    "points_away_to_earn_reward_desc",
                    StringResourceParameter(
                        "number",
                        (commModule.pointsConversionThreshold - commModule.pointsBalance).toString()
                    ),
                    StringResourceParameter("point_name", resources.getString("points_plural")),
                    StringResourceParameter("reward_name", commModule.baseRedeemableName)
                )
            else
                resources.getString(
                    "collect_points_earn_reward",
                    StringResourceParameter("number", commModule.pointsConversionThreshold.toString()),
                    StringResourceParameter("point_name", resources.getString("points_plural")),
                    StringResourceParameter("reward_name", commModule.baseRedeemableName)
                )
        rootView.setDescription(description)
        rootView.setClickListener {
            onClick.onClick()
        }
        if (commModule.isLoggedIn) {
            val btnText = resources.getString("know_more")
            rootView.setButtonText(btnText)
            rootView.setProgressVisibility(View.VISIBLE)
            // The guard skips the division when the threshold is zero or negative, and the bar
            // then keeps whatever the component last held. Multiplying by 100f before dividing
            // keeps the fraction, and toInt truncates: balance 40 with threshold 100 gives 40, and
            // 1 with 3 gives 33.
            if(commModule.pointsConversionThreshold>0)
            rootView.setProgress((commModule.pointsBalance * 100f / commModule.pointsConversionThreshold).toInt())
        } else {
            // Logged-out users get a join prompt and no progress bar.
            val btnText = resources.getString("join_now")
            rootView.setButtonText(btnText)
            rootView.setProgressVisibility(View.GONE)
        }
    }

    interface OnClickBaseReward {
        fun onClick()
    }
}

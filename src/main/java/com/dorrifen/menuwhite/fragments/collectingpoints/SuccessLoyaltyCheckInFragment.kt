/*
 * Shows the points earned by a loyalty check-in. onCreate styles the coordinator's bars and builds
 * SuccessLoyaltyCheckInViewModel, and initViews binds and styles the views. onViewCreated then
 * attaches observers before asking the view model for its texts and for points read from the
 * fragment arguments. The continue button calls onClickContinue, and the view model's feedbackUrl
 * and onFinish decide whether the coordinator opens feedback or finishes the activity.
 */
package com.dorrifen.menuwhite.fragments.collectingpoints

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.fragments.BaseFragment
import com.dorrifen.menuwhite.utils.DrawablesUtil
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.viewmodels.collectpoints.SuccessLoyaltyCheckInViewModel
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView
import com.dorrifen.sdk.brandresources.BrandResourceManager
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.resources.StringResourceManager

class SuccessLoyaltyCheckInFragment : BaseFragment() {
    private lateinit var viewModel: SuccessLoyaltyCheckInViewModel
    private lateinit var image: MenuImageView
    private lateinit var tvTitle: MenuTextView
    private lateinit var tvPoints: MenuTextView
    private lateinit var tvPointsEarned: MenuTextView
    private lateinit var tvDescription: MenuTextView
    private lateinit var btnContinue: MenuButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The status bar, action bar and root view all take the same default background, and the
        // toolbar divider is hidden, so the bars blend into the screen.
        activeCoordinator.let {
            it.setActionbarStyle(1)
            it.setStatusbarColor(ResourceManager.getBackgroundDefault(context))
            it.setActionbarColor(ResourceManager.getBackgroundDefault(context))
            it.setToolbarDividerVisibility(View.GONE)
        }
        // Made directly rather than through ViewModelProvider, so a new instance is created on
        // each onCreate and none is kept across recreation.
        viewModel = SuccessLoyaltyCheckInViewModel(
            StringResourceManager.get(), MenuCoreModule.get())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = layoutInflater.inflate(R.layout.fragment_loyalty_check_in, container, false)
        return initViews(rootView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers need the views from initViews, which ran in onCreateView, and are attached
        // before initData and fetchPoints so the values those calls post are shown.
        observeViewModel()
        viewModel.initData()
        // The points come from this fragment's arguments Bundle, which is null when none were set;
        // what is shown then is up to fetchPoints.
        viewModel.fetchPoints(arguments)
    }

    private fun observeViewModel() {
        viewModel.titleText.observe(viewLifecycleOwner) {
            tvTitle.text = it
        }
        viewModel.descriptionText.observe(viewLifecycleOwner) {
            tvDescription.text = it
        }
        viewModel.pointsEarnedText.observe(viewLifecycleOwner) {
            tvPointsEarned.text = it
        }
        viewModel.points.observe(viewLifecycleOwner) {
            tvPoints.text = it
        }
        viewModel.buttonText.observe(viewLifecycleOwner) {
            btnContinue.setTitle(it)
        }
        // These handle what onClickContinue posts after btnContinue is pressed: a feedback URL
        // goes to the coordinator, and onFinish finishes the activity rather than only this
        // fragment.
        viewModel.feedbackUrl.observe(viewLifecycleOwner) {
            activeCoordinator.goToFeedback(it)
        }
        viewModel.onFinish.observe(viewLifecycleOwner) {
            activeCoordinator.finishActivity()
        }
    }

    private fun initViews(rootView: View): View {
        rootView.setBackgroundColor(ResourceManager.getBackgroundDefault(context))
        image = rootView.findViewById<MenuImageView>(R.id.image).apply {
            // The image is set from the brand asset named referral_instructions together with the
            // drawable from DrawablesUtil.
            setImage(BrandResourceManager.get().getAsset(this@SuccessLoyaltyCheckInFragment.context, "referral_instructions"),
                DrawablesUtil.getIllustrationReferralInstructions(this@SuccessLoyaltyCheckInFragment.context))
        }
        tvTitle = rootView.findViewById<MenuTextView>(R.id.tvTitle).apply {
            setTextViewStyle(22)
        }
        tvPoints = rootView.findViewById<MenuTextView>(R.id.tvPoints).apply {
            setTextViewStyle(29)
        }
        tvPointsEarned = rootView.findViewById<MenuTextView>(R.id.tvPointsEarned).apply {
            setTextViewStyle(4)
        }
        tvDescription = rootView.findViewById<MenuTextView>(R.id.tvDescription).apply {
            setTextViewStyle(7)
        }
        btnContinue = rootView.findViewById<MenuButton>(R.id.btnContinue).apply {
            setStyle(0)
            setOnClickListener { viewModel.onClickContinue() }
        }
        return rootView
    }
}

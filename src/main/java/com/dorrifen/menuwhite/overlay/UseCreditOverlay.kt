/*
 * Shows a card-style overlay with a title and three ways to spend credits: in the mobile app, at a
 * kiosk, or at a cash register. The init block inflates the layout and wires each option's clicks
 * to UseCreditsViewModel, then creates the view model and loads its data. When the view is
 * attached, it observes the view model's LiveData to fill in texts, icons, styles and visibility.
 * One-off events from the view model are forwarded to abstract hooks, which a subclass implements
 * to start each flow or show a popup.
 */
package com.dorrifen.menuwhite.overlay

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.viewmodels.usecredit.UseCreditsViewModel
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView
import com.dorrifen.menuwhite.views.molecules.configure.ConfigureView
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.resources.StringResourceManager
import androidx.lifecycle.ViewTreeLifecycleOwner

abstract class UseCreditOverlay(context: Context) : LinearLayout(context) {
    /**
     * The click listeners set in initViews read this field only when a tap happens, so it is
     * assigned in init after the views are inflated.
     */
    private lateinit var viewModel: UseCreditsViewModel

    private lateinit var tvTitle : MenuTextView
    private lateinit var useInMobileApp: ConfigureView
    private lateinit var useAtKiosk: ConfigureView
    private lateinit var useAtCashRegister: ConfigureView

    /**
     * The views are inflated before initData runs, so the views exist by the time the view model
     * has data to show.
     */
    init {
        initViews()
        viewModel = UseCreditsViewModel(StringResourceManager.get(), MenuCoreModule.get())
        viewModel.initData()
    }

    private fun initViews() {
        val view = inflate(context, R.layout.overlay_collect_points, this)

        // Replaces any layout params a parent set earlier, so the overlay fills the width and
        // wraps its content in height.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        tvTitle = view.findViewById(R.id.tvTitle)
        tvTitle.setTextViewStyle(MenuTextView.HEADER_INTRO_VIEW)

        useInMobileApp = view.findViewById(R.id.view_configure_kiosk)
        useInMobileApp.setCardBackground(null)
        useInMobileApp.setOnClickListener {
            viewModel.clickOnUseInMobileApp()
        }

        useAtKiosk = view.findViewById(R.id.view_configure_cash_register)
        useAtKiosk.setCardBackground(null)
        // The kiosk and cash-register options always use the DISCLOSURE style, while the
        // mobile-app option takes its style from the view model.
        useAtKiosk.setStyle(ConfigureView.DISCLOSURE)
        useAtKiosk.setOnClickListener {
            viewModel.clickOnUseAtKiosk()
        }

        useAtCashRegister = view.findViewById(R.id.view_configure_scan_receipt)
        useAtCashRegister.setStyle(ConfigureView.DISCLOSURE)
        useAtCashRegister.setCardBackground(null)
        useAtCashRegister.setOnClickListener {
            viewModel.clickOnUseAtCashRegister()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // If no lifecycle owner is found in the view tree, no observers are registered and the
        // overlay keeps the content it was inflated with.
        val lifeCycleOwner = ViewTreeLifecycleOwner.get(this) ?: return

        viewModel.titleText.observe(lifeCycleOwner) {
            tvTitle.text = it
        }

        viewModel.useInMobileAppButtonStyle.observe(lifeCycleOwner) {
            useInMobileApp.setStyle(it)
        }

        // A false value does not hide the option, so an option stays in whatever visibility state
        // it already had.
        viewModel.showUseInMobileApp.observe(lifeCycleOwner) {
            if (it) {
                useInMobileApp.visibility = View.VISIBLE
            }
        }

        viewModel.showUseAtKiosk.observe(lifeCycleOwner) {
            if (it) {
                useAtKiosk.visibility = View.VISIBLE
            }
        }

        viewModel.showUseAtCashRegister.observe(lifeCycleOwner) {
            if (it) {
                useAtCashRegister.visibility = View.VISIBLE
            }
        }

        // A null title is still passed to setTitle, and then the title is hidden with
        // setTitleGone.
        viewModel.useInMobileAppTitle.observe(lifeCycleOwner) {
            useInMobileApp.setTitle(it)

            if (it == null) {
                useInMobileApp.setTitleGone()
            }
        }

        viewModel.useInMobileAppDesc.observe(lifeCycleOwner) {
            useInMobileApp.setDescription(it)
        }

        viewModel.useInMobileAppIcon.observe(lifeCycleOwner) {
            // Each icon value is turned into a drawable through ResourceManager using this view's
            // context.
            useInMobileApp.setIconDrawable(ResourceManager.getDrawableResource(context, it))
        }

        viewModel.useAtKioskTitle.observe(lifeCycleOwner) {
            useAtKiosk.setTitle(it)
        }

        viewModel.useAtKioskDesc.observe(lifeCycleOwner) {
            useAtKiosk.setDescription(it)
        }

        viewModel.useAtKioskIcon.observe(lifeCycleOwner) {
            useAtKiosk.setIconDrawable(ResourceManager.getDrawableResource(context, it))

        }

        viewModel.useAtCashRegisterTitle.observe(lifeCycleOwner) {
            useAtCashRegister.setTitle(it)
        }

        viewModel.useAtCashRegisterDesc.observe(lifeCycleOwner) {
            useAtCashRegister.setDescription(it)
        }

        viewModel.useAtCashRegisterIcon.observe(lifeCycleOwner) {
            useAtCashRegister.setIconDrawable(ResourceManager.getDrawableResource(context, it))
        }

        // The emitted value is ignored, and each event only calls the matching hook.
        viewModel.onStartUseAtKiosk.observe(lifeCycleOwner) {
            onStartUseOnKiosk()
        }

        viewModel.onStartUseAtMobileApp.observe(lifeCycleOwner) {
            onStartUseInMobileApp()
        }

        viewModel.onStartUseAtCashRegister.observe(lifeCycleOwner) {
            onStartUseAtCashRegister()
        }

        viewModel.onStartEmptyPopup.observe(lifeCycleOwner) {
            onStartEmptyCartPopup()
        }

        viewModel.onStartNoCreditPopup.observe(lifeCycleOwner){
            onStartNoCreditPopup()
        }
    }

    /**
     * Subclasses implement these hooks, which run only after the overlay is attached and a
     * lifecycle owner was found.
     */
    abstract fun onStartUseOnKiosk()
    abstract fun onStartUseInMobileApp()
    abstract fun onStartUseAtCashRegister()
    abstract fun onStartEmptyCartPopup()
    abstract fun onStartNoCreditPopup()
}

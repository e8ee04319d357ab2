/*
 * Shows up to three ways to redeem a loyalty code, at a kiosk, at the cash register or by scanning
 * a receipt, each as a ConfigureView card that forwards taps to a ScanLoyaltyCodeViewModel. The
 * constructor inflates and wires the cards first, then builds the view model and calls initData.
 * When the view is attached to a window, the view model's LiveData is observed to fill in the
 * title, card texts and visibility. Start events from the view model are passed to three abstract
 * callbacks, so each subclass decides what each option actually does.
 */
package com.dorrifen.menuwhite.overlay

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.ViewTreeLifecycleOwner
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.viewmodels.loyalty.ScanLoyaltyCodeViewModel
import com.dorrifen.menuwhite.views.elements.dividerview.DividerView
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView
import com.dorrifen.menuwhite.views.molecules.configure.ConfigureView
import com.dorrifen.sdk.brandresources.BrandResourceManager
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.resources.StringResourceManager

abstract class ScanLoyaltyCodeOverlay(context: Context) : LinearLayout(context) {

    private val viewModel: ScanLoyaltyCodeViewModel

    private lateinit var tvTitle: MenuTextView
    private lateinit var scanAtKiosk: ConfigureView
    private lateinit var scanAtCashRegister: ConfigureView
    private lateinit var scanReceipt: ConfigureView
    private lateinit var divider: DividerView


    init {
        // The click lambdas set up here read viewModel only when a tap happens, so it is fine that
        // viewModel is assigned after this call.
        this.initViews()

        // Data set by initData before any observer exists is not lost, because LiveData hands its
        // latest value to each observer when it starts observing.
        viewModel = ScanLoyaltyCodeViewModel(StringResourceManager.get(), MenuCoreModule.get())
        viewModel.initData()

    }

    private fun initViews() {
        // Passing this as the root attaches the inflated children to this LinearLayout, so the
        // returned view is this overlay itself.
        val view = inflate(context, R.layout.overlay_scan_loyalty_code, this)

        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT)

        tvTitle = view.findViewById(R.id.tvTitle)
        tvTitle.setTextViewStyle(1)

        scanAtKiosk = view.findViewById(R.id.view_configure_kiosk)
        scanAtKiosk.setCardBackground(null)
        scanAtKiosk.setStyle(1)
        scanAtKiosk.setOnClickListener {
            viewModel.clickOnUseAtKiosk()
        }

        // The brand asset looked up by key is passed together with the theme-attribute drawable
        // for the same icon, and ConfigureView picks which one to show.
        val iconUsedOnKiosk = BrandResourceManager.get().getAsset(context, "kiosk_coupon")
        scanAtKiosk.setIconDrawable(
            iconUsedOnKiosk,
            ResourceManager.getDrawableResource(context, R.attr.iconKioskCoupon)
        )

        scanAtCashRegister = view.findViewById(R.id.view_configure_cash_register)
        scanAtCashRegister.setCardBackground(null)
        scanAtCashRegister.setStyle(1)
        scanAtCashRegister.setOnClickListener {
            viewModel.clickOnUseAtCashRegister()
        }

        val iconUsedAtCashier = BrandResourceManager.get().getAsset(context, "offline_coupon")
        scanAtCashRegister.setIconDrawable(
            iconUsedAtCashier,
            ResourceManager.getDrawableResource(context, R.attr.iconOfflineCoupon)
        )

        scanReceipt = view.findViewById(R.id.view_configure_scan_receipt)
        scanReceipt.setCardBackground(null)
        scanReceipt.setStyle(1)
        scanReceipt.setOnClickListener {
            viewModel.clickOnScanReceipt()
        }

        val iconScanReceipt = BrandResourceManager.get().getAsset(context, "scan_coupon")
        scanReceipt.setIconDrawable(
            iconScanReceipt,
            ResourceManager.getDrawableResource(context, R.attr.iconScanCoupon)
        )

        divider = view.findViewById(R.id.divider)

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The owner comes from the view tree. If no owner has been set on it, no observers are
        // registered, and the overlay keeps its inflated defaults and never receives start events.
        val lifeOwner = ViewTreeLifecycleOwner.get(this)
        if (lifeOwner != null) {

            viewModel.titleText.observe(lifeOwner) {
                tvTitle.setText(it)
            }

            viewModel.showUseAtKiosk.observe(lifeOwner) {
                // GONE rather than INVISIBLE, so a hidden option takes no space in the layout.
                scanAtKiosk.visibility = if (it) View.VISIBLE else View.GONE
            }

            viewModel.useAtKioskTitle.observe(lifeOwner) {
                scanAtKiosk.setTitle(it)
            }

            viewModel.useAtKioskDesc.observe(lifeOwner) {
                scanAtKiosk.setDescription(it)
            }

            // The emitted value is ignored, and each emission simply triggers the subclass
            // callback.
            viewModel.onStartUseAtKiosk.observe(lifeOwner) {
                onStartUseOnKiosk()
            }

            viewModel.showUseAtCashRegister.observe(lifeOwner) {
                scanAtCashRegister.visibility =  if (it) View.VISIBLE else View.GONE
            }
            viewModel.useAtCashRegisterTitle.observe(lifeOwner) {
                scanAtCashRegister.setTitle(it)
            }
            viewModel.useAtCashRegisterDesc.observe(lifeOwner) {
                scanAtCashRegister.setDescription(it)
            }
            viewModel.onStartUseAtCashRegister.observe(lifeOwner) {
                onStartUseAtCashRegister()
            }
            viewModel.showScanReceipt.observe(lifeOwner) {
                scanReceipt.visibility = if (it) View.VISIBLE else View.GONE
            }
            viewModel.scanReceiptTitle.observe(lifeOwner) {
                scanReceipt.setTitle(it)

            }
            viewModel.scanReceiptDesc.observe(lifeOwner) {
                scanReceipt.setDescription(it)
            }

            viewModel.onStartScanReceipt.observe(lifeOwner){
                onStartScanReceipt()
            }
        }
    }

    /**
     * Each callback runs only on the matching start event from the view model, not directly on the
     * card tap.
     */
    abstract fun onStartUseOnKiosk()
    abstract fun onStartUseAtCashRegister()
    abstract fun onStartScanReceipt()
}

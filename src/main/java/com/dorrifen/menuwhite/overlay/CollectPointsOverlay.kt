/*
 * Inflates a layout of three option cards and a title into this LinearLayout, then creates a
 * CollectPointsViewModel to supply their text, icons and visibility. Each card click is forwarded
 * to the view model, which publishes start events through LiveData. Those events reach the three
 * abstract hooks, so subclasses decide what each option opens. Views are found in init, but
 * observers are bound only in onAttachedToWindow, once a lifecycle owner can be found on the view
 * tree.
 */
package com.dorrifen.menuwhite.overlay

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewTreeLifecycleOwner
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.viewmodels.collectpoints.CollectPointsViewModel
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView
import com.dorrifen.menuwhite.views.molecules.configure.ConfigureView
import com.dorrifen.sdk.brandresources.BrandResourceManager
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.resources.StringResourceManager

abstract class CollectPointsOverlay(context: Context) : LinearLayout(context) {

    // views
    private lateinit var tvTitle: MenuTextView
    private lateinit var configureViewKiosk: ConfigureView
    private lateinit var configureViewCashRegister: ConfigureView
    private lateinit var configureViewScanReceiptCode: ConfigureView

    /**
     * Not lateinit, yet assigned only after initViews runs; the click lambdas set up there read it
     * only when tapped, by which point init has finished.
     */
    private var viewModel: CollectPointsViewModel

    init {
        // Views come first so their fields are set before the view model loads data and before any
        // observer can fire.
        initViews()

        val resourceManager = StringResourceManager.get()
        val coreModule = MenuCoreModule.get()
        viewModel = CollectPointsViewModel(resourceManager, coreModule)
        // Observers are not registered yet, so values set here reach the views only when they are
        // observed after attach.
        viewModel.initData()
    }

    private fun initViews() {
        // Passing this as root attaches the layout's children to this overlay, and the returned
        // view is this overlay, so the lookups below search its children.
        val view = inflate(context, R.layout.overlay_collect_points, this)
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        tvTitle = view.findViewById(R.id.tvTitle)
        tvTitle.setTextViewStyle(1)

        configureViewKiosk = view.findViewById(R.id.view_configure_kiosk)
        configureViewKiosk.setCardBackground(null)
        configureViewKiosk.setStyle(1)

        configureViewCashRegister = view.findViewById(R.id.view_configure_cash_register)
        configureViewCashRegister.setCardBackground(null)
        configureViewCashRegister.setStyle(1)
        configureViewCashRegister.setOnClickListener {
            viewModel.clickOnCashRegister()
        }

        configureViewKiosk.setOnClickListener {
            viewModel.clickOnKiosk()
        }

        configureViewScanReceiptCode = view.findViewById(R.id.view_configure_scan_receipt)
        configureViewScanReceiptCode.setStyle(1)
        configureViewScanReceiptCode.setCardBackground(null)
        configureViewScanReceiptCode.setOnClickListener {
            viewModel.clickOnScanReceiptCode()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // With no lifecycle owner on the tree this is null and no observer is bound, so cards keep
        // whatever text and visibility the layout gave them.
        val viewTreeLifecycleOwner = ViewTreeLifecycleOwner.get(this)
        viewTreeLifecycleOwner?.let {
            viewModel.titleText.observe(it, { title -> tvTitle.setText(title) })
            viewModel.showKiosk.observe(it, { showKiosk ->
                if (showKiosk) {
                    configureViewKiosk.visibility = VISIBLE
                }
            })
            viewModel.showPOS.observe(it, { showPos ->
                if (showPos) {
                    configureViewCashRegister.visibility = VISIBLE
                }
            })
            viewModel.cvKioskDesc.observe(it, { desc -> configureViewKiosk.setDescription(desc) })
            viewModel.cvKioskTitle.observe(it, { title -> configureViewKiosk.setTitle(title) })
            viewModel.cvPosDesc.observe(it, { desc -> configureViewCashRegister.setDescription(desc) })
            viewModel.cvPosTitle.observe(it, { title -> configureViewCashRegister.setTitle(title) })
            viewModel.cvPosIcon.observe(it, { icon ->
                val image = BrandResourceManager.get().getAsset(context, "offline_coupon")
                configureViewCashRegister.setIconDrawable(image, ResourceManager.getDrawableResource(context, icon))
            })
            viewModel.cvKioskIcon.observe(it, { icon ->
                val image = BrandResourceManager.get().getAsset(context, "kiosk_coupon")
                configureViewKiosk.setIconDrawable(image, ResourceManager.getDrawableResource(context, icon))
            })

            // Event values are ignored; any emission runs the subclass hook.
            viewModel.onStartLoyaltyCardCashRegister.observe(it, { onStartLoyaltyCardCashRegister() })
            viewModel.onStartLoyaltyCardKiosk.observe(it, { onStartLoyaltyCardKiosk() })
            viewModel.showScanReceipt.observe(it, { showReceiptScanner ->
                if (showReceiptScanner) {
                    configureViewScanReceiptCode.visibility = VISIBLE
                }
            })
            viewModel.cvScanReceiptCodeTitle.observe(it, { title -> configureViewScanReceiptCode.setTitle(title) })
            viewModel.cvScanReceiptCodeDesc.observe(it, { desc -> configureViewScanReceiptCode.setDescription(desc) })
            viewModel.scanCodeImage.observe(it, { icon ->
                configureViewScanReceiptCode.setIconDrawable(ResourceManager.getDrawableResource(context, icon))
            })
            viewModel.onStartReceiptCodeScanner.observe(it, { onStartReceiptCodeScanner() })
        }
    }

    /**
     * Called from view model events after a matching card click, on the lifecycle owner's observer
     * thread.
     */
    abstract fun onStartLoyaltyCardCashRegister()
    abstract fun onStartLoyaltyCardKiosk()
    abstract fun onStartReceiptCodeScanner()
}

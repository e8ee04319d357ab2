/*
 * Shows a credit amount and a redemption code, drawn as a scannable image, inside a vertical-style
 * LinearLayout. Each constructor inflates and styles the child views, then builds a view model
 * from the SDK singletons and asks it to load its data. Once attached to a window with a view-tree
 * lifecycle owner, the overlay observes the view model's title, description, credit, error and
 * code values and copies each into its views. The card code type from MenuCoreModule decides the
 * image padding and whether a CODE_128 barcode or a QR code is rendered.
 */
package com.dorrifen.menuwhite.overlay

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.lifecycle.ViewTreeLifecycleOwner
import com.google.zxing.BarcodeFormat
import com.dorrifen.menuwhite.ErrorHelper
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.utils.BarcodeUtils
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.utils.Utils
import com.dorrifen.menuwhite.viewmodels.usecredit.UseCreditOnCashRegisterViewModel
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.resources.StringResourceManager

class UseCreditOnCashRegisterOverlay : LinearLayout {

    private lateinit var tvTitle: MenuTextView
    private lateinit var tvDescription: MenuTextView
    private lateinit var frame: LinearLayout
    private lateinit var tvCredit: MenuTextView
    private lateinit var tvCode: MenuTextView
    private lateinit var barcodeImage: MenuImageView

    private lateinit var viewModel: UseCreditOnCashRegisterViewModel

    /**
     * All three constructors do the same work: initViews runs first so every lateinit view is set
     * before the view model exists.
     */
    constructor(context: Context) : super(context) {
        initViews()
        val stringResourceManager = StringResourceManager.get()
        val menuCoreModule = MenuCoreModule.get()

        viewModel = UseCreditOnCashRegisterViewModel(stringResourceManager, menuCoreModule)
        // Data is requested here, but nothing is shown until onAttachedToWindow subscribes to the
        // results.
        viewModel.initData()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews()
        val stringResourceManager = StringResourceManager.get()
        val menuCoreModule = MenuCoreModule.get()

        viewModel = UseCreditOnCashRegisterViewModel(stringResourceManager, menuCoreModule)
        viewModel.initData()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews()
        val stringResourceManager = StringResourceManager.get()
        val menuCoreModule = MenuCoreModule.get()

        viewModel = UseCreditOnCashRegisterViewModel(stringResourceManager, menuCoreModule)
        viewModel.initData()
    }

    private fun initViews() {
        val layoutInflater = LayoutInflater.from(context)
        layoutInflater.inflate(R.layout.overlay_use_credit_on_cash_register, this, true)
        // The layout params are applied to this overlay itself, giving it full parent width and
        // content height.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        tvTitle = findViewById(R.id.tvTitle)
        tvTitle.setTextViewStyle(1)
        tvDescription = findViewById(R.id.tvDescription)
        tvDescription.setTextViewStyle(28)
        tvCredit = findViewById(R.id.tvCredit)
        tvCredit.setTextViewStyle(7)
        frame = findViewById(R.id.frame)
        tvCode = findViewById(R.id.tvCode)
        tvCode.setTextViewStyle(12)

        barcodeImage = findViewById(R.id.barcodeImage)
        // The image sits on the rounded, bordered shape built by getDrawableBackground.
        barcodeImage.background = getDrawableBackground()
        val cardCodeType = MenuCoreModule.get().cardCodeType
        // An empty type is padded like "barcode", with 24 on every side; any other value gets 90
        // horizontally and 30 vertically, leaving a narrower square-ish area.
        if (cardCodeType.isEmpty() || MenuCoreModule.get().cardCodeType == "barcode") {
            barcodeImage.setPaddingRelative(
                resources.getDimensionPixelSize(R.dimen.margin_24),
                resources.getDimensionPixelSize(R.dimen.margin_24),
                resources.getDimensionPixelSize(R.dimen.margin_24),
                resources.getDimensionPixelSize(R.dimen.margin_24)
            )
        } else {
            barcodeImage.setPaddingRelative(
                resources.getDimensionPixelSize(R.dimen.margin_90),
                resources.getDimensionPixelSize(R.dimen.margin_30),
                resources.getDimensionPixelSize(R.dimen.margin_90),
                resources.getDimensionPixelSize(R.dimen.margin_30)
            )
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // If no lifecycle owner is found in the view tree, no observers are added and every view
        // keeps its inflated content.
        val lifecycleOwner = ViewTreeLifecycleOwner.get(this)

        if (lifecycleOwner != null) {
            viewModel.titleText.observe(lifecycleOwner) { text ->
                tvTitle.setText(text)

            }
            viewModel.descriptionText.observe(lifecycleOwner) { text ->
                tvDescription.setText(text)

            }
            viewModel.creditText.observe(lifecycleOwner) { text ->
                tvCredit.setText(text)

            }
            // Errors are handed to ErrorHelper with the overlay's context and no extra argument.
            viewModel.error.observe(lifecycleOwner) { error ->
                ErrorHelper.handleError(context, error, null)

            }
            viewModel.redemptionCode.observe(lifecycleOwner) { text ->
                tvCode.setText(text)
                // A null bitmap from createImage clears the image view.
                barcodeImage.setImageBitmap(createImage(text))

            }
        }
    }

    private fun createImage(redemptionCode: String): Bitmap? {
        // Starts from screen width less 24 on each side; with a 1080 px screen and a 72 px
        // margin_24 this gives 936.
        var imageWidth =
            Utils.getScreenWidth() - resources.getDimensionPixelSize(R.dimen.margin_24) * 2

        // Barcode height is margin_80 plus margin_24.
        var imageHeight =
            resources.getDimensionPixelSize(R.dimen.margin_80) + resources.getDimensionPixelSize(R.dimen.margin_24)

        val barcodeFormat =
            if (MenuCoreModule.get().cardCodeType == "barcode") BarcodeFormat.CODE_128 else BarcodeFormat.QR_CODE

        // A barcode loses another 12 per side, so the 936 above becomes 864 when margin_12 is 36
        // px; a QR code instead uses a fixed margin_150 width.
        imageWidth =
            if (MenuCoreModule.get().cardCodeType == "barcode") imageWidth - resources.getDimensionPixelSize(
                R.dimen.margin_12
            ) * 2 else resources.getDimensionPixelSize(
                R.dimen.margin_150
            )

        // QR codes use margin_150 for height as well, so the image is square.
        imageHeight =
            if (MenuCoreModule.get().cardCodeType == "barcode") imageHeight else resources.getDimensionPixelSize(
                R.dimen.margin_150
            )

        // Returns whatever BarcodeUtils produces, which may be null.
        return BarcodeUtils.encodeAsBitmap(
            redemptionCode,
            barcodeFormat,
            imageWidth,
            imageHeight
        )
    }


    // Rounded background with a border
    private fun getDrawableBackground(): GradientDrawable {
        val shape = GradientDrawable()
        // Corner radius comes from a pixel dimension converted to float.
        shape.cornerRadius = (resources.getDimensionPixelSize(
            R.dimen.corner_radius
        )).toFloat()
        shape.setColor(ResourceManager.getBackgroundDefault(context))
        // Border width is stroke_height, colored with the default line color.
        shape.setStroke(
            resources.getDimensionPixelSize(
                R.dimen.stroke_height
            ), ResourceManager.getLineDefault(context)
        )
        return shape
    }
}

/*
 * Lets the user enter an amount of loyalty credit to spend, checks it against the banked credit
 * balance and optionally the cart subtotal, and stores it on the punch loyalty module. Every
 * constructor inflates the layout and wires the views through initViews. The text watcher enables
 * the done button only while the input is non-empty and clears any shown error. Tapping done runs
 * handleEnterAmount, which calls the subclass's onFinished only when the amount is accepted and
 * stored.
 */
package com.dorrifen.menuwhite.overlay

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton

import androidx.constraintlayout.widget.ConstraintLayout

import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.utils.CurrencyUtils
import com.dorrifen.menuwhite.utils.FilterEmojisUtils
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.utils.Utils
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView
import com.dorrifen.menuwhite.views.molecules.input.LargeInputView
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.modules.PunchLoyaltyModule
import com.dorrifen.sdk.resources.StringResourceManager
import com.dorrifen.sdk.resources.StringResourceParameter

abstract class UseCreditsChangeAmountOverlay : ConstraintLayout {

    private val resources = StringResourceManager.get()
    private val coreModule: MenuCoreModule = MenuCoreModule.get()
    private var viewPromoCodeInput: LargeInputView? = null
    private var buttonDone: ImageButton? = null
    private var tvDescription: MenuTextView? = null
    /**
     * When true, handleEnterAmount also rejects amounts above the cart subtotal.
     */
    private var checkCartAmount = true

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initViews()
    }

    constructor(context: Context, checkCartAmount: Boolean) : super(context) {
        initViews()
        this.checkCartAmount = checkCartAmount
    }

    private fun initViews() {
        val view = inflate(context, R.layout.credit_amount_view, this)
        val container =
            view.findViewById<ConstraintLayout>(R.id.promotion_code_container)
        layoutParams = LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        // The input accepts numbers with up to two decimals and filters out emojis, and an AllCaps
        // filter is applied as well.
        viewPromoCodeInput = view.findViewById<LargeInputView>(R.id.view_promotion_code_input)
            .also {
                it.setInputTypeNumbersWithDecimals(2)
                it.setAllCapsFilter(arrayOf(InputFilter.AllCaps(), FilterEmojisUtils.getFilter()))
                it.setInputContentDescription(
                    AccessibilityHandler.get().callback.enterPromoCodeInput
                )
            }
        buttonDone = view.findViewById<ImageButton>(R.id.promotion_code_button_done).also {
            it.background = buttonDrawable()
            it.contentDescription = AccessibilityHandler.get().callback.enterPromoCodeConfirmButton
            it.setOnClickListener {
                // Checks the enabled state and the text again before validating, so an empty input
                // never reaches handleEnterAmount.
                if (buttonDone!!.isEnabled && viewPromoCodeInput!!.inputText.isNotEmpty()) {
                    handleEnterAmount()
                }
            }
        }
        container.isClickable = true
        // Tapping anywhere in the container shows the keyboard for the inner large_input field
        // rather than for the container.
        container.setOnClickListener { v: View? ->
            Utils.showKeyboard(
                context,
                viewPromoCodeInput!!.findViewById(R.id.large_input)
            )
        }
        viewPromoCodeInput!!.setOnTextChangeListener(onTableInputTextWatcher)
        viewPromoCodeInput!!.setHint(resources.getString("amount"))
        // Prefills the input with the credit amount already chosen on the punch loyalty module,
        // formatted without a currency symbol.
        if(checkCartAmount && coreModule.loyaltyModule is PunchLoyaltyModule){
            val loyaltyModule = coreModule.loyaltyModule as PunchLoyaltyModule
            viewPromoCodeInput!!.setText(CurrencyUtils.getFormattedLocalizedCurrencyWithoutCurrency(loyaltyModule.creditsToBeUsed)
            )
        }
        tvDescription = view.findViewById(R.id.tvDescription)
        tvDescription!!.setTextViewStyle(28)
        tvDescription!!.setBackgroundColor(ResourceManager.getBackgroundPoop(getContext()))

        // Shows the banked balance formatted in the brand currency, and only when the customer has
        // a loyalty account.
        if(coreModule.customerAccountLoyalty != null) {
            tvDescription!!.text = resources.getString("you_have_credit_balance",
                StringResourceParameter("credit_balance", CurrencyUtils.getFormattedLocalizedCurrency(
                    coreModule.customerAccountLoyalty.bankedCurrency,
                    coreModule.getBrand().getCurrency(),
                    coreModule.getCountry().getCurrencySettings()
                )))
        }
        // Runs last so the done button starts disabled even if the setText call above fired the
        // watcher and enabled it.
        setData()
    }

    /**
     * Commas become dots, so "12,50" parses as 12.5, and the amount is scaled by 100 to 1250
     * before comparing. If bankedCurrency is 1000, the balance error is shown. Otherwise, with the
     * cart check on, the amount is compared to cartSubtotalValue. Only when both checks pass is
     * the credit set and onFinished called.
     */
    private fun handleEnterAmount(){
        if(coreModule.customerAccountLoyalty != null && viewPromoCodeInput!!.inputText.isNotEmpty() ){
            val maxCreditAmount : Double = coreModule.customerAccountLoyalty?.bankedCurrency!!
            viewPromoCodeInput!!.inputText.replace((",").toRegex(), ".").toDoubleOrNull() ?: return
            // the entered amount is multiplied by 100 to match the stored credit values
            if(maxCreditAmount < viewPromoCodeInput!!.inputText.replace((",").toRegex(), ".").toDouble() * 100){
                viewPromoCodeInput!!.setErrorWithText(resources?.getString(
                    "change_amount_error",
                    StringResourceParameter("variable_amount", CurrencyUtils.getFormattedLocalizedCurrency(coreModule.customerAccountLoyalty.bankedCurrency,
                        coreModule.brand.currency, coreModule.getCountry().getCurrencySettings()))))
            }else if (checkCartAmount && viewPromoCodeInput!!.inputText.replace((",").toRegex(), ".").toDouble()*100 > coreModule.cartSubtotalValue){
                viewPromoCodeInput!!.setErrorWithText(resources?.getString(
                    "change_amount_error",
                    StringResourceParameter("variable_amount", CurrencyUtils.getFormattedLocalizedCurrency(coreModule.cartSubtotalValue.toDouble(),
                        coreModule.brand.currency, coreModule.getCountry().getCurrencySettings()))))
            }else{
                (coreModule!!.loyaltyModule as? PunchLoyaltyModule ?: return).setCreditToBeUsed(viewPromoCodeInput!!.inputText.replace((",").toRegex(), ".").toDouble()*100)
                onFinished()
            }
        }
    }

    private val onTableInputTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            // Any edit clears a previous validation error, and the button is enabled only while
            // text is present.
            buttonDone!!.isEnabled = charSequence.isNotEmpty()
            viewPromoCodeInput!!.removeError()
        }

        override fun afterTextChanged(editable: Editable?) {}
    }

    private fun setData() {
        buttonDone!!.isEnabled = false
        viewPromoCodeInput!!.requestFocus()
    }

    /**
     * The disabled oval is added first because StateListDrawable uses the first entry whose states
     * match. The empty state array matches any state, so the accent-colored oval serves as the
     * enabled fallback.
     */
    private fun buttonDrawable(): Drawable {
        val gradientDrawableEnabled = GradientDrawable()
        val gradientDrawableDisabled = GradientDrawable()
        gradientDrawableDisabled.setColor(ResourceManager.getButtonDisabled(context))
        gradientDrawableEnabled.setColor(ResourceManager.getAccentDefault(context))
        gradientDrawableEnabled.shape = GradientDrawable.OVAL
        gradientDrawableDisabled.shape = GradientDrawable.OVAL
        val stateListDrawable = StateListDrawable()
        stateListDrawable.addState(
            intArrayOf(-android.R.attr.state_enabled),
            gradientDrawableDisabled
        )
        stateListDrawable.addState(IntArray(0), gradientDrawableEnabled)
        return stateListDrawable
    }

    /**
     * Called after a valid amount has been stored as credit to be used, and not on validation
     * errors or silent returns.
     */
    abstract fun onFinished()

}

/*
 * Holds one editable discount card field row and keeps the bound DiscountCardField's value in step
 * with what the user types. The constructor sets up the DefaultInputView and its focus and text
 * listeners once. bind then points the holder at a field and fills the view from it, so typing
 * edits whichever field was bound last.
 */
package com.dorrifen.menuwhite.adapters.discounts.discountcards

import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.RecyclerView

import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.views.molecules.input.DefaultInputView
import com.dorrifen.sdk.models.discountcards.DiscountCardField
import com.dorrifen.sdk.resources.StringResourceManager

class DiscountCardFieldView(itemView: View,
                            private val onFieldFocusedListener: (inputView: DefaultInputView) -> Unit): RecyclerView.ViewHolder(itemView) {
    /**
     * Set only by bind, which must run before any text change reaches the listener.
     */
    private lateinit var discountCardField: DiscountCardField

    val fieldInputView: DefaultInputView = itemView.findViewById<DefaultInputView>(R.id.field)

    init {
        fieldInputView.setBackgroundColor(ResourceManager.getBackgroundDefault(itemView.context))
        fieldInputView.setEllipsize(TextUtils.TruncateAt.END)

        fieldInputView.setInputContentDescription(AccessibilityHandler.get().getCallback().discountCardInput)
        fieldInputView.setInputInfoContentDescription(AccessibilityHandler.get().getCallback().discountCardInputTopLabel)
        fieldInputView.setErrorTextContentDescription(AccessibilityHandler.get().getCallback().discountCardInputBottomLabel)
        fieldInputView.setContentDescriptionForEditTextIcon(AccessibilityHandler.get().getCallback().discountCardInputClearButton)

        // Only gaining focus is reported; losing focus calls nothing.
        fieldInputView.addOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                onFieldFocusedListener(fieldInputView)
            }
        }
        fieldInputView.addOnTextChangeListener(object: TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Each edit copies the whole text into the field's value and shows the tooltip as the
            // subtext again.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                discountCardField.value = s.toString()
                fieldInputView.setDescriptionSubtext(discountCardField.tooltip)
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }

    fun bind(field: DiscountCardField, lastField: Boolean) {
        // Assigned before inputText is set, so any text callback fired while filling the view
        // writes to this field, not to the one bound earlier.
        discountCardField = field

        with(fieldInputView) {
            // isRequired is nullable, and only true adds the suffix: label "Card number" becomes
            // "Card number (required)" using the localized word. Null or false shows the label
            // alone.
            hintText = if (field.isRequired == true) {
                String.format("%s (%s)", field.label, StringResourceManager.get().getString("required"))
            } else {
                field.label
            }
            inputText = field.value ?: ""
            if (field.isValid) {
                setDescriptionSubtext(field.tooltip)
            } else {
                setCustomError(field.validationError)
            }
            // The last row gets Done on the keyboard and every other row gets Next.
            setImeOptions(if (lastField) EditorInfo.IME_ACTION_DONE else EditorInfo.IME_ACTION_NEXT)
            setInputType(if (field.isNumeric) InputType.TYPE_CLASS_NUMBER else
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
        }
    }
}

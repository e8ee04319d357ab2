/*
 * Shows a one-button alert for an order validation result. handleError maps a ValidationCodeType
 * to a title and a description string key, then hands both texts to prepareAlertDialog.
 * prepareAlertDialog forwards them to AlertDialogUtils.ONE_BUTTON.showAlertDialogOne with no error
 * code. A null code shows nothing.
 */
package com.dorrifen.menuwhite

import android.content.Context
import android.view.View
import com.dorrifen.menuwhite.utils.AlertDialogUtils
import com.dorrifen.sdk.models.items.ValidationCodeType
import com.dorrifen.sdk.resources.StringResourceManager

class WarningHelper {

    companion object {
        @JvmOverloads
        fun handleError(context: Context, warningCode: ValidationCodeType?,
                        onOkClickListener: View.OnClickListener? = null) {

            val stringResourceManager = StringResourceManager.get()

            warningCode?.let {
                // Every listed case uses the order_has_changed title. DELIVERY_FEE_CHANGED and
                // PRICES_HAS_CHANGED share the same prices description.
                when (warningCode) {
                    ValidationCodeType.MENU_NOT_AVAILABLE -> {
                        val title = stringResourceManager.getString("order_has_changed_dialog_title")
                        val description = stringResourceManager.getString("menu_not_available_dialog_description")

                        prepareAlertDialog(context, title, description, onOkClickListener)
                    }
                    ValidationCodeType.DISCOUNT_NOT_AVAILABLE -> {
                        val title = stringResourceManager.getString("order_has_changed_dialog_title")
                        val description = stringResourceManager.getString("discounts_not_available_dialog_description")

                        prepareAlertDialog(context, title, description, onOkClickListener)
                    }
                    ValidationCodeType.ORDER_TYPE_NOT_AVAILABLE -> {
                        val title = stringResourceManager.getString("order_has_changed_dialog_title")
                        val description = stringResourceManager.getString("order_type_not_available_dialog_description")

                        prepareAlertDialog(context, title, description, onOkClickListener)
                    }
                    ValidationCodeType.ORDER_HAS_CHANGED -> {
                        val title = stringResourceManager.getString("order_has_changed_dialog_title")
                        val description = stringResourceManager.getString("order_has_changed_dialog_description")

                        prepareAlertDialog(context, title, description, onOkClickListener)
                    }
                    ValidationCodeType.DELIVERY_FEE_CHANGED -> {
                        val title = stringResourceManager.getString("order_has_changed_dialog_title")
                        val description = stringResourceManager.getString("prices_has_changed_dialog_description")

                        prepareAlertDialog(context, title, description, onOkClickListener)
                    }
                    ValidationCodeType.PRICES_HAS_CHANGED -> {
                        var title = stringResourceManager.getString("order_has_changed_dialog_title")
                        var description = stringResourceManager.getString("prices_has_changed_dialog_description")

                        prepareAlertDialog(context, title, description, onOkClickListener)
                    }
                    else -> {
                        // Any other ValidationCodeType value reuses the reordering-failed strings
                        // that ErrorHelper shows for body code 1017.
                        var title = stringResourceManager.getString("reordering_failed_dialog_title")
                        var description = stringResourceManager.getString("reordering_failed_dialog_description")

                        prepareAlertDialog(context, title, description, onOkClickListener)
                    }
                }
            }
        }

        /**
         * Passes null in the slot between the description and the listener. The default listener
         * value only applies to calls that omit it, and handleError always passes one.
         */
        private fun prepareAlertDialog(context: Context, title: String, description: String,
                                       onOkClickListener: View.OnClickListener? = null) {
            AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(
                context,
                title,
                description,
                null,
                onOkClickListener
            )
        }
    }
}

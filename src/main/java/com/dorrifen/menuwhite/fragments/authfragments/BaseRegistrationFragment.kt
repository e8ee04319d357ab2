/*
 * Shared base for registration screens that turns a validation message into an error on an input
 * view, and focuses a view and opens the keyboard on the main thread.
 */
package com.dorrifen.menuwhite.fragments.authfragments

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import com.dorrifen.menuwhite.fragments.BaseFragment
import com.dorrifen.menuwhite.utils.Utils
import com.dorrifen.menuwhite.views.molecules.input.DefaultInputView

open class BaseRegistrationFragment : BaseFragment() {

    protected fun showValidationError(error : String?, view : DefaultInputView) {
        // A null or empty message counts as valid and clears the error instead.
        if(!TextUtils.isEmpty(error)) {
            showKeyboard(view.getInputMenu())
            view.setCustomError(error)
        } else {
            view.removeError(null)
        }
    }

    /**
     * Focuses the view and shows the keyboard after a short delay.
     * **/
    protected fun showKeyboard(view : View) {
        Handler(Looper.getMainLooper()).postDelayed({
            view.requestFocus()
            Utils.showKeyboard(context, view)
        },300)
    }

}

/*
 * Extension functions that change what accessibility services read for a view. One installs a
 * delegate that sets a role description on the node info. The other announces the selected state,
 * either by rewriting the content description or by setting a state description, depending on the
 * platform service type.
 */
package com.dorrifen.menuwhite.accessibility

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.dorrifen.sdk.utils.MobileServicePlatform

fun View.setAccessibilityRoleDescription(role: CharSequence) {
    // This replaces any delegate already set on the view.
    ViewCompat.setAccessibilityDelegate(
        this,
        object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfoCompat
            ) {
                info.roleDescription = role
                super.onInitializeAccessibilityNodeInfo(host, info)
            }
        }
    )
}

fun View.setSelectedStateDescription(selected: Boolean, contentDescription: String?) {
    // For this service type with a non-null text, the selected wording goes into the content
    // description instead.
    if (MobileServicePlatform.getServiceType(context) == MobileServicePlatform.Type.HUAWEI && contentDescription != null) {
        setContentDescription(
            if (selected) {
                AccessibilityHandler.get().callback.getSelectedStateDescription(contentDescription)
            } else {
                contentDescription
            }
        )
    } else {
        // Passing null when the view is not selected clears any earlier state description.
        ViewCompat.setStateDescription(
            this,
            if (selected) AccessibilityHandler.get().callback.selectedStateDescription else null
        )
    }
}

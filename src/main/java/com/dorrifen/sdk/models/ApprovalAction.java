/*
 * An approval action paired with its wire name; equals(String) matches that name exactly and
 * returns false for null or empty input.
 */
package com.dorrifen.sdk.models;

import android.text.TextUtils;

public enum ApprovalAction {
    CVV_RECOLLECTION("cvv_recollection");

    private final String name;

    ApprovalAction(String s) {
        name = s;
    }

    public boolean equals(String otherName) {
        if (TextUtils.isEmpty(otherName))
            return false;
        return name.equals(otherName);
    }
}

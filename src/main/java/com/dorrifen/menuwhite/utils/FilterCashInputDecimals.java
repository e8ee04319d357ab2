/*
 * Accepts an edit only if the whole resulting text is still an optionally negative number, with at
 * most the configured number of digits before and after a single point.
 */
package com.dorrifen.menuwhite.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FilterCashInputDecimals implements InputFilter {
    Pattern mPattern;

    public FilterCashInputDecimals(int digitsBeforePoint, int digitsAfterPoint) {
        // The possessive {0,N}+ never gives digits back. With (3,2), "12.34", "-", "." and "" all
        // match, but "1234" and "1.234" do not.
        mPattern = Pattern.compile("-?[0-9]{0," + digitsBeforePoint + "}+((\\.[0-9]{0," + digitsAfterPoint + "})?)||(\\.)?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String addedString = source.subSequence(start, end).toString();
        String destinationString = dest.subSequence(0, dstart).toString()
                + addedString
                + dest.subSequence(dend, dest.length()).toString();
        Matcher m = mPattern.matcher(destinationString);
        if (m.matches()) {
            return null;
        }
        // An empty source means a deletion. Returning the removed span puts it back, so with
        // (3,2), deleting the point from "123.45" is blocked. A rejected insertion returns "" and
        // is dropped.
        if(TextUtils.isEmpty(source)){
            return dest.subSequence(dstart,dend);
        }else{
            return "";
        }
    }
}

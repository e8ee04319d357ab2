/*
 * Supplies an InputFilter that cuts inserted text at its first surrogate or OTHER_SYMBOL
 * character.
 */
package com.dorrifen.menuwhite.utils;

import android.text.InputFilter;

public class FilterEmojisUtils {

    public static InputFilter getFilter() {
        return (source, start, end, dest, dstart, dend) -> {
            StringBuilder builder = new StringBuilder();

            for (int i = start; i < end; i++) {
                char currentChar = source.charAt(i);

                builder.append(currentChar);

                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    // This returns only what came before the matched character, so anything after
                    // it is lost too. For example, inserting "a", "b", an emoji and then "c" keeps
                    // only "ab".
                    return builder.deleteCharAt(i - start);
                }
            }

            return null;
        };
    }
}

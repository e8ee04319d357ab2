/*
 * Converts line pattern lists between Google Maps PatternItem objects and the app's PatternItem
 * interface. The package-visible list methods walk the input in index order and send each element
 * through a private dispatcher, which picks the dash, dot or gap wrapper by concrete type. The
 * results are collected in a new ArrayList, so the output matches the input in order and length. A
 * null list yields null rather than an empty list, and an element of any other kind aborts the
 * whole conversion with UnsupportedOperationException.
 */
package com.dorrifen.menuwhite.models.map.google;

import com.dorrifen.menuwhite.models.map.PatternItem;

import java.util.ArrayList;
import java.util.List;

/** Pass-through wrapper for {@link com.google.android.gms.maps.model.PatternItem} instances. */
abstract class GooglePatternItem implements PatternItem {

    /**
     * Kept private so outside callers work only with whole lists.
     */
    private static PatternItem wrap(com.google.android.gms.maps.model.PatternItem patternItem) {
        if (patternItem instanceof com.google.android.gms.maps.model.Dash) {
            return com.dorrifen.menuwhite.models.map.google.GoogleDash.wrap((com.google.android.gms.maps.model.Dash) patternItem);
        }
        if (patternItem instanceof com.google.android.gms.maps.model.Dot) {
            return com.dorrifen.menuwhite.models.map.google.GoogleDot.wrap((com.google.android.gms.maps.model.Dot) patternItem);
        }
        if (patternItem instanceof com.google.android.gms.maps.model.Gap) {
            return com.dorrifen.menuwhite.models.map.google.GoogleGap.wrap((com.google.android.gms.maps.model.Gap) patternItem);
        }
        // A null element also ends up here, where toString throws NullPointerException.
        throw new UnsupportedOperationException("Unsupported pattern type " + patternItem.toString());
    }

    static List<PatternItem> wrap(List<com.google.android.gms.maps.model.PatternItem> list) {
        // Null passes through as null, while an empty list gives a new empty list, so the two stay
        // distinct.
        if (list == null) return null;
        final List<PatternItem> result = new ArrayList<>();
        for (int i = 0, length = list.size(); i < length; i++) {
            // For example, the input [Dash, Gap] becomes a two-element list holding a wrapped dash
            // and then a wrapped gap.
            result.add(wrap(list.get(i)));
        }
        return result;
    }

    /**
     * The inverse dispatcher, testing the app-level interfaces instead of the Google classes.
     */
    private static com.google.android.gms.maps.model.PatternItem unwrap(
            PatternItem patternItem) {
        if (patternItem instanceof com.dorrifen.menuwhite.models.map.Dash) {
            return com.dorrifen.menuwhite.models.map.google.GoogleDash.unwrap((com.dorrifen.menuwhite.models.map.Dash) patternItem);
        }
        if (patternItem instanceof com.dorrifen.menuwhite.models.map.Dot) {
            return com.dorrifen.menuwhite.models.map.google.GoogleDot.unwrap((com.dorrifen.menuwhite.models.map.Dot) patternItem);
        }
        if (patternItem instanceof com.dorrifen.menuwhite.models.map.Gap) {
            return com.dorrifen.menuwhite.models.map.google.GoogleGap.unwrap((com.dorrifen.menuwhite.models.map.Gap) patternItem);
        }
        throw new UnsupportedOperationException("Unsupported pattern type " + patternItem.toString());
    }

    static List<com.google.android.gms.maps.model.PatternItem> unwrap(List<PatternItem> s) {
        // Same null rule as the list wrap.
        if (s == null) return null;
        final List<com.google.android.gms.maps.model.PatternItem> result = new ArrayList<>();
        for (int i = 0, length = s.size(); i < length; i++) {
            // If any element fails, the exception escapes before the return, so callers never
            // receive a partly converted list.
            result.add(unwrap(s.get(i)));
        }
        return result;
    }
}

/*
 * Loads font assets into Typeface objects and caches them, keyed by the font's toString value, so
 * each font is normally read from the assets only once.
 */
package com.dorrifen.menuwhite.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.dorrifen.menuwhite.views.FontInterface;

import java.util.WeakHashMap;

public class TypefaceProvider {

    static WeakHashMap<String, Typeface> sTypeFaces = new WeakHashMap<>();

    public static Typeface getTypeFace(Context context, FontInterface fontInterface) {
        Typeface typeface = sTypeFaces.get(fontInterface.toString());

        if (typeface == null) {
            String absolutePath = fontInterface.getFontAbsolutePath(context);
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), absolutePath);
                sTypeFaces.put(fontInterface.toString(), typeface);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return typeface;
    }
}

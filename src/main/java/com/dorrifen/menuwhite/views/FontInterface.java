/*
 * Contract that lets Font and MenuFont each resolve a font asset path from a Context.
 */
package com.dorrifen.menuwhite.views;

import android.content.Context;

public interface FontInterface {
    String getFontAbsolutePath(Context context);
}

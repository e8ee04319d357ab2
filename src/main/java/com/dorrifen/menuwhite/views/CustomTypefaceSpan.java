/*
 * Applies a given Typeface to a span of text, for drawing and for measuring alike, so the measured
 * width matches what is drawn. When the paint's previous style asks for bold or italic that the
 * new typeface lacks, fake bold and a skew imitate it.
 */
package com.dorrifen.menuwhite.views;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface newType;

    public CustomTypefaceSpan(Typeface type) {
        // The family name passed to super is never read, because both update methods replace the
        // typeface themselves and don't call super.
        super("");
        newType = type;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyCustomTypeFace(ds, newType);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyCustomTypeFace(paint, newType);
    }

    private static void applyCustomTypeFace(Paint paint, Typeface tf) {
        int oldStyle;
        Typeface old = paint.getTypeface();
        if (old == null) {
            oldStyle = 0;
        } else {
            oldStyle = old.getStyle();
        }

        if (tf != null) {
            // Example: old style BOLD_ITALIC (3) and new typeface style BOLD (1) give fake = 3 &
            // ~1 = 2, so only the italic skew is added.
            int fake = oldStyle & ~tf.getStyle();
            if ((fake & android.graphics.Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }

            if ((fake & android.graphics.Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f);
            }
        }

        // A null tf skips the style emulation and sets a null typeface on the paint.
        paint.setTypeface(tf);
    }
}

package com.dorrifen.menuwhite.models.map;

import android.graphics.Bitmap;

/** An image for a marker icon or custom cap. */
public interface BitmapDescriptor {

    /**
     * A descriptor only works with the provider whose factory made it, because each provider
     * unwraps by casting.
     */
    interface Factory {
        BitmapDescriptor fromBitmap(Bitmap image);
    }
}

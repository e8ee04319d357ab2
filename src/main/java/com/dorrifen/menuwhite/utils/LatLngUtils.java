/*
 * Treats latitude/longitude bounds as RectF values whose top is the northern latitude. Because top
 * is greater than bottom, the overlap and area maths here are flipped from RectF's usual screen
 * orientation. A separate helper measures the distance between two locations.
 */
package com.dorrifen.menuwhite.utils;

import android.graphics.RectF;
import android.location.Location;

import com.dorrifen.menuwhite.models.map.LatLngBounds;

public class LatLngUtils {

    public static float getSquareRect(RectF rect) {
        // With top above bottom, the result is positive. For example, longitudes -1 to 1 and
        // latitudes 0 to 2 give 2 × 2 = 4.
        return (rect.right - rect.left) * (rect.top - rect.bottom);
    }

    public static boolean intersect(RectF rect, RectF r) {
        // The overlap test uses the top > bottom orientation. When the rectangles overlap, rect is
        // clipped in place to the shared area and r is left unchanged; when they don't, both are
        // left untouched.
        if (rect.left < r.right && r.left < rect.right
                && rect.top > r.bottom && r.top > rect.bottom) {
            if (rect.left < r.left) {
                rect.left = r.left;
            }
            if (rect.top > r.top) {
                rect.top = r.top;
            }
            if (rect.right > r.right) {
                rect.right = r.right;
            }
            if (rect.bottom < r.bottom) {
                rect.bottom = r.bottom;
            }

            return true;
        }
        return false;
    }

    public static RectF convertLatLngToRect(LatLngBounds latLngBounds) {
        return new RectF(
                (float) latLngBounds.getSouthwest().getLongitude(),
                (float) latLngBounds.getNortheast().getLatitude(),
                (float) latLngBounds.getNortheast().getLongitude(),
                (float) latLngBounds.getSouthwest().getLatitude()
        );
    }

    public static float getDistanceBetweenLocations(Location target, double targetLatitude, double targetLongitude) {
        Location finishLocation = new Location("");
        finishLocation.setLatitude(targetLatitude);
        finishLocation.setLongitude(targetLongitude);
        // Location.distanceTo gives metres. A null starting location yields 0.
        return target != null ? target.distanceTo(finishLocation) : 0;
    }
}

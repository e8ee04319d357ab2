/*
 * Holds one venue card for the map list. The constructor sets the card's rounded background,
 * padding and elevation once per holder. bind refills the card each time the holder is reused for
 * a position. A touch listener set in bind shrinks the card slightly on press and restores it on
 * release or cancel; on release it also reports the venue and its position to the listener.
 */
package com.dorrifen.menuwhite.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.VenueUtils;
import com.dorrifen.menuwhite.views.molecules.venueviews.LargeVenueView;
import com.dorrifen.sdk.models.DirectoryType;
import com.dorrifen.sdk.models.DirectoryVenue;
import com.dorrifen.sdk.models.Venue;

class PagerVH extends RecyclerView.ViewHolder {
        private LargeVenueView largeVenueView;
        /**
         * Scale while pressed: 0.98 turns a 300 px wide card into 294 px.
         */
        private static final float PRESSED_SCALE_FACTOR = 0.98f;
        private static final float REGULAR_SCALE_FACTOR = 1.0f;
        /**
         * Duration in milliseconds given to setDuration for both the press and the release
         * animation.
         */
        private static final int ANIMATION_DELAY = 200;
        private DirectoryType directoryType;

        public PagerVH(@NonNull View itemView, DirectoryType directoryType) {
            super(itemView);
            this.directoryType = directoryType;
            largeVenueView = itemView.findViewById(R.id.large_venue_view);
            // Runs once in the constructor, not in bind, because background, padding and elevation
            // are the same for every venue.
            setBackground();
            ViewCompat.setElevation(largeVenueView, largeVenueView.getResources().getDimensionPixelSize(R.dimen.elevation_level));
        }

        public void bind(DirectoryVenue directoryVenue, int position, MapVenuesAdapter.MapCardVenueListener listener){
            Venue venue = directoryVenue.getVenue();
            // Clears the image on every bind, before the venue's own is set, so a recycled card
            // never shows the previous venue's picture.
            largeVenueView.setImageUrl(null);
            VenueUtils.populateLargeVenueView(largeVenueView.getContext(), directoryVenue, largeVenueView, directoryType);
            // Extra description styling is applied only to venues that report no order types.
            if (venue.noOrderTypes()) {
                largeVenueView.updateDescriptionStyleNoOrderTypes(venue);
            }
            largeVenueView.setTag(position);

            // The listener is replaced on every bind, so the lambda captures the venue and
            // position of the current binding, not those of an earlier one.
            itemView.setOnTouchListener((v, event) -> {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.animate().scaleX(PRESSED_SCALE_FACTOR).scaleY(PRESSED_SCALE_FACTOR).setDuration(ANIMATION_DELAY);
                        break;

                    // The click is reported on release rather than on press, before the card
                    // scales back.
                    case MotionEvent.ACTION_UP:
                        if (listener != null) {
                            listener.onVenueCardClicked(directoryVenue, String.valueOf(position));
                        }
                        v.animate().scaleX(REGULAR_SCALE_FACTOR).scaleY(REGULAR_SCALE_FACTOR).setDuration(ANIMATION_DELAY);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        v.animate().scaleX(REGULAR_SCALE_FACTOR).scaleY(REGULAR_SCALE_FACTOR).setDuration(ANIMATION_DELAY);
                        break;

                    default:
                        break;
                }
                // Returning true consumes every touch event, so the item view's own click handling
                // never sees them and taps reach callers only through this listener.
                return true;
            });
        }

    private void setBackground(){
        largeVenueView.setBackground(getRoundedBackground(largeVenueView.getContext()));
        // Start and end padding are relative, so they follow the layout direction in right-to-left
        // locales.
        int startPadding = largeVenueView.getResources().getDimensionPixelSize(R.dimen.margin_28);
        int endPadding = largeVenueView.getResources().getDimensionPixelSize(R.dimen.margin_28);
        int topPadding = largeVenueView.getResources().getDimensionPixelSize(R.dimen.margin_17);
        int bottomPadding = largeVenueView.getResources().getDimensionPixelSize(R.dimen.margin_19);
        largeVenueView.setPaddingRelative(startPadding, topPadding, endPadding, bottomPadding);
    }

    private GradientDrawable getRoundedBackground(Context context){
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ResourceManager.getBackgroundDefault(context));
        // Corner radius is the margin_8 dimension in whole pixels.
        drawable.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.margin_8));
        return drawable;
    }
}

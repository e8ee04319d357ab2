/*
 * Shows one item the customer must collect as a CountView row with its name and quantity, plus its
 * price level's translated name when there is one.
 */
package com.dorrifen.menuwhite.adapters.statusInfo;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.views.molecules.count.CountView;
import com.dorrifen.sdk.models.receipt.OrderItem;

class CollectItemsViewHolder extends ViewHolder {

    CollectItemsViewHolder(Context context) {
        super(getView(context));
    }

    private static View getView(Context context) {
        CountView countView = new CountView(context);
        countView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        countView.setDividerStyle(2);
        return countView;
    }

    @Override
    public void updateUI(Object o) {
        // The cast requires the caller to pass an OrderItem; any other value throws
        // ClassCastException here, because no type check is made first.
        OrderItem orderItem = (OrderItem) o;
        CountView countView = (CountView) itemView;
        countView.setTitle(orderItem.getName());
        countView.setCounterText(orderItem.getQuantity());

        // The accessibility labels do not depend on the item, yet they are reapplied on every
        // update.
        countView.setContentDescription(AccessibilityHandler.get().getCallback().getStatusSelfServingItemCell());
        countView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getStatusSelfServingItemName());
        countView.setCounterTextContentDescription(AccessibilityHandler.get().getCallback().getStatusSelfServingItemQuantity());

        // A null price level is checked first, so getTranslatedName is never called on null; the
        // description is set only when the translated name is non-empty.
        if (orderItem.getPriceLevel() != null && !TextUtils.isEmpty(orderItem.getPriceLevel().getTranslatedName())) {
            countView.setDescription(orderItem.getPriceLevel().getTranslatedName());
        }
    }
}

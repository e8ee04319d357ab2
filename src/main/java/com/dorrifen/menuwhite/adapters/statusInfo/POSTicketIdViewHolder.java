/*
 * Builds the card that shows the order's ticket number on the status screen: a hero heading whose
 * title is the POS ticket code when the order has one, and whose description says whether the
 * number is still pending. Everything is set once at construction, and updateUI ignores bound
 * data.
 */
package com.dorrifen.menuwhite.adapters.statusInfo;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.molecules.headingviews.HeroHeading;
import com.dorrifen.sdk.models.Order;
import com.dorrifen.sdk.models.PaymentMethod;
import com.dorrifen.sdk.resources.StringResourceManager;

public class POSTicketIdViewHolder extends ViewHolder {

    private static final StringResourceManager resources = StringResourceManager.get();

    POSTicketIdViewHolder(Context context, Order order) {
        super(getView(context, order));
    }

    private static View getView(Context context, Order order) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(ResourceManager.getBackgroundDefault(context));
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) linearLayout.getLayoutParams()).topMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_8);

        HeroHeading heroHeading = new HeroHeading(context, 2);
        heroHeading.setContentDescription(AccessibilityHandler.get().getCallback().getStatusPOSCodeCell());
        heroHeading.setTitle(getTicketId(order));
        heroHeading.setDescription(getTicketDescription(order));

        linearLayout.addView(heroHeading);

        return linearLayout;
    }

    @Override
    public void updateUI(Object object) {
    }

    /**
     * With a POS code, the title is that code. Without one, a venue that uses POS order codes or a
     * first payment in cash shows a placeholder until a code arrives; otherwise the order's own
     * code is shown.
     */
    private static String getTicketId(Order order) {
        if (isPOSCodeAvailable(order)) {
            return TextUtils.isEmpty(order.getPosTicketCode()) ?
                    order.getCode() : order.getPosTicketCode();
        } else {
            return ((order.getVenueInfo() != null && order.getVenueInfo().isUsePosOrderCode()) ||
                    order.getPayments()[0].getPaymentMethodId() == PaymentMethod.Type.CASH_PAYMENT)
                    ? resources.getString("order_number_placeholder") : order.getCode();
        }
    }

    /**
     * Example: a placed order with no POS code gets the empty-number text. An order with a POS
     * code, or one not yet placed, gets the filled text.
     */
    private static String getTicketDescription(Order order) {
        return !isPOSCodeAvailable(order) && order.isPlaced() ?
                resources.getString("order_number_empty") : resources.getString("order_number_filled");
    }

    private static boolean isPOSCodeAvailable(Order order) {
        return !TextUtils.isEmpty(order.getPosTicketCode());
    }
}

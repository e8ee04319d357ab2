/*
 * Builds the status-screen card that shows where an order is delivered: a titled section, a map
 * for delivery orders, and a heading with the street line and the apartment-or-notes text. The
 * card is assembled once by the static getView while the holder is constructed, and it is not
 * rebuilt afterwards. The two string helpers read the order's DeliveryAddress and put empty text
 * in place of any null value, so an order without an address still produces a card.
 */
package com.dorrifen.menuwhite.adapters.statusInfo;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.molecules.headingviews.SmallHeadingView;
import com.dorrifen.menuwhite.views.molecules.map.MapDeliveryView;
import com.dorrifen.menuwhite.views.molecules.sectionsview.SectionView;
import com.dorrifen.sdk.models.DeliveryAddress;
import com.dorrifen.sdk.models.Order;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.resources.StringResourceManager;

class DeliveryAddressViewHolder extends ViewHolder{

    /**
     * Shared string lookup, fetched once when the class loads and used by every instance for the
     * localized labels.
     */
    private static StringResourceManager resources = StringResourceManager.get();

    DeliveryAddressViewHolder(Context context, Order order) {
        // The view must exist before super runs, so it is built by a static method that cannot
        // touch instance state.
        super(getView(context, order));
    }

    /**
     * Ignores its argument; the content comes only from the order passed to the constructor.
     */
    @Override
    public void updateUI(Object data) {
    }

    private static View getView(Context context, Order order) {
        
        LinearLayout viewRoot = new LinearLayout(context);
        viewRoot.setOrientation(LinearLayout.VERTICAL);
        viewRoot.setBackgroundColor(ResourceManager.getBackgroundDefault(context));
        // Layout params are set before the next statement because a fresh view returns null from
        // getLayoutParams, and that statement casts the result to add the margin_8 top margin.
        viewRoot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams)viewRoot.getLayoutParams()).topMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_8);
        
        SectionView sectionView = new SectionView(context, 0);
        sectionView.setTitle(resources.getString("delivery_address"));
        sectionView.setDividerStyle(1);
        
        SmallHeadingView smallHeadingView = new SmallHeadingView(context);
        smallHeadingView.setTitle(getFormatedDeliveryAddressWithPlace(order));
        smallHeadingView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getStatusAddressTitleLabel());
        smallHeadingView.setDescription(getFormatedDeliveryAddressApartmantNumberWithDescription(context, order));
        smallHeadingView.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().getStatusAddressParagraphLabel());
        smallHeadingView.setBackgroundColor(ResourceManager.getBackgroundDefault(context));
        smallHeadingView.setDividerStyle(3);
        smallHeadingView.setContentDescription(AccessibilityHandler.get().getCallback().getStatusAddressCell());
               
        smallHeadingView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.margin_24), context.getResources().getDimensionPixelSize(R.dimen.margin_4)
        , context.getResources().getDimensionPixelSize(R.dimen.margin_24), context.getResources().getDimensionPixelSize(R.dimen.margin_19));
        
        viewRoot.addView(sectionView);
        // Only delivery orders get the map; for other types the section title sits directly above
        // the address heading.
        if(order.getOrderType() == OrderType.Type.DELIVERY){
            MapDeliveryView mapDeliveryView = new MapDeliveryView(context, MapDeliveryView.Type.STATUS_SCREEN);
            mapDeliveryView.setDeliveryAddress(order.getDeliveryAddress());
            viewRoot.addView(mapDeliveryView);
        }
        viewRoot.addView(smallHeadingView);

        return viewRoot;
    }
    
    /**
     * Joins the formatted address and the place with a comma and trims the outer whitespace; for
     * example "Main St 5" and "Springfield" give "Main St 5, Springfield". A null address or a
     * null field becomes empty text rather than the word null.
     */
    private static String getFormatedDeliveryAddressWithPlace(Order order){
           DeliveryAddress deliveryAddress = order.getDeliveryAddress();
           return String.format("%s, %s", (deliveryAddress != null && deliveryAddress.getFormattedAddress() != null) ? deliveryAddress.getFormattedAddress() : ""
                                       , (deliveryAddress != null && deliveryAddress.getPlace() != null) ? deliveryAddress.getPlace() : "").trim();
                   
    }
    /**
     * Puts the apartment number and the notes on separate lines, adding the newline only when both
     * are present: "12B" and "Ring twice" give "12B\nRing twice", while "12B" alone gives "12B".
     * When both are empty or null, the localized no_details text is returned.
     */
    private static String getFormatedDeliveryAddressApartmantNumberWithDescription(Context context, Order order) {
        
        DeliveryAddress deliveryAddress = order.getDeliveryAddress();
        String apartmentNumber = (deliveryAddress != null && deliveryAddress.getApartmentNumber() != null) ? deliveryAddress.getApartmentNumber() : "";
        String instructions =  (deliveryAddress != null && deliveryAddress.getNotes() != null) ? deliveryAddress.getNotes() : "";
        
        if(instructions.isEmpty() && apartmentNumber.isEmpty()){
            return resources.getString("no_details");
        }
        return String.format("%s%s%s", apartmentNumber, (!apartmentNumber.isEmpty() && !instructions.isEmpty()) ? "\n" : "", instructions).trim();
    }
}

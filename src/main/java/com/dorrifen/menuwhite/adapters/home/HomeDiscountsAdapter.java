/*
 * Builds the home-screen discount cards on top of the shared discount list adapter. The card style
 * comes from the home configuration. Each bound item is first filled by the parent adapter. This
 * adapter then clears the image, title or description that the list config turns off. It then
 * rewrites the tag or image overlay depending on whether the discount is a promotion, coupon or
 * reward and whether the user is logged in. The big style uses an overlay on the image, while the
 * compact style uses the tag text.
 */
package com.dorrifen.menuwhite.adapters.home;

import android.content.Context;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.adapters.discounts.DiscountsAdapter;
import com.dorrifen.menuwhite.coordinators.BaseCoordinator;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.models.home.MenuList;
import com.dorrifen.menuwhite.utils.HomeConfig;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.molecules.venueviews.CompactVenueView;
import com.dorrifen.menuwhite.views.molecules.venueviews.LargeVenueView;
import com.dorrifen.menuwhite.views.molecules.venueviews.VenueView;
import com.dorrifen.sdk.models.Coupon;
import com.dorrifen.sdk.models.Discount;
import com.dorrifen.sdk.models.Promotion;
import com.dorrifen.sdk.models.Reward;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.resources.StringResourceManager;

@SuppressWarnings("WeakerAccess")
public class HomeDiscountsAdapter extends DiscountsAdapter {

    /**
     * Both singletons are fetched once per adapter. Login state is read again on every bind, so
     * logging in or out shows up the next time an item is rebound.
     */
    private StringResourceManager resources = StringResourceManager.get();
    private MenuCoreModule coreModule = MenuCoreModule.get();
    private HomeConfig.Type type;
    private MenuList list;

    public HomeDiscountsAdapter(Context context, BaseFragment fragment, BaseCoordinator baseCoordinator, HomeConfig homeConfig) {
        super(context, false, 1, baseCoordinator, fragment, false, true);
        this.type = homeConfig.getType();
        this.list = homeConfig.getList();
    }

    @Override
    protected VenueView getItemView(Context context) {
        // Only BIG_IMAGE_LIST gets the large card; every other type gets the compact view.
        if(type == HomeConfig.Type.BIG_IMAGE_LIST)
            return getBigImageLayout();
        else
            return getMediumImageLayout();
    }

    @Override
    protected void handleItem(ViewHolder holder, int position) {
        // The parent adapter fills the view first. Everything below only clears or overrides what
        // it set.
        super.handleItem(holder, position);

        Discount discount = data.get(position).discount;
        VenueView venueView = (VenueView) holder.itemView;
        // When these flags are true, the values set by the parent stay as they are; when false,
        // the matching field is cleared.
        boolean imageState = list.hasImage();
        boolean titleState = list.hasTitle();
        boolean descriptionState = list.hasDescription();

        // Show images.
        venueView.setImageUrl(!imageState ? null : discount.getImage().getThumbnailMedium(), true);
        // Show title.
        if(!titleState){
            // The title is cleared rather than set, so an enabled title keeps the text from the
            // parent adapter.
            venueView.setTitle(null);
        }
        if (!descriptionState) {
            venueView.setDescription(null);
        }
        // This check is separate from the Coupon/Reward chain below. A discount that is also a
        // Coupon or Reward runs both handlers, and the later handler decides the final tag.
        if (discount instanceof Promotion)
            updateAdditionalPromotion(venueView, discount);
        if (discount instanceof Coupon) {
            updateAdditionalCoupon(venueView, discount);
        } else if (discount instanceof Reward) {
            updateAdditionalRewards(venueView, discount);
        }
        // Set last so that the one-line limit holds after every type handler has run.
        venueView.setTitleMaxLines(1);
    }


    /**
     * Big cards show the register prompt as an image overlay, or clear the overlay with null.
     * Compact cards show it in the tag instead. A registered-only coupon seen while logged out
     * always gets the prompt, even when it has a primary tag.
     */
    private void updateAdditionalCoupon(VenueView venueView, Discount discount) {
        String text = null;
        // Cleared first so that a recycled view never keeps the previous item's tag.
        venueView.setTagText(null);
        if(type == HomeConfig.Type.BIG_IMAGE_LIST){
            // Registered-only coupons show a register prompt over the image
            if(((Coupon) discount).isRegisteredOnly() && !coreModule.isLoggedIn())
                text = resources.getString("register_to_use");
            ((LargeVenueView)venueView).setImageOverlay(text);
        } else {
            // Compact style with a primary tag: the tag name shows unless the register prompt
            // replaces it.
            if (discount.getPrimaryDiscountTag() != null) {
                if (((Coupon) discount).isRegisteredOnly() && !coreModule.isLoggedIn()) {
                    venueView.setTagText(resources.getString("register_to_use"));
                } else {
                    venueView.setTagText(discount.getPrimaryDiscountTag().getName());
                }
            }
            else {
                // With no primary tag, text is still null here, so the tag ends up empty unless
                // the prompt applies.
                if(((Coupon) discount).isRegisteredOnly() && !coreModule.isLoggedIn())
                    venueView.setTagText(resources.getString("register_to_use"));
                else
                    venueView.setTagText(text);
            }
        }
    }

    private void updateAdditionalRewards(VenueView venueView, Discount discount){
        // Read before the tag is cleared, so that the big card can move the parent's tag text onto
        // the image overlay.
        String value = venueView.getTagText();
        if(type == HomeConfig.Type.BIG_IMAGE_LIST){
            venueView.setTagText(null);
            ((LargeVenueView)venueView).setImageOverlay(value);
        } else {
            String text = null;
            // A logged-out user always gets the register prompt, even if the reward has a primary
            // tag. A logged-in user gets the tag name, or no tag when there is none.
            if(!coreModule.isLoggedIn())
                text = resources.getString("register_to_use");
            else if(discount.getPrimaryDiscountTag() != null)
                text = discount.getPrimaryDiscountTag().getName();
            venueView.setTagText(text);
        }
    }

    private void updateAdditionalPromotion(VenueView venueView, Discount discount){
        // Promotions always lose their description, whatever list.hasDescription says.
        venueView.setDescription(null);
        String value = venueView.getTagText();
        if(type == HomeConfig.Type.BIG_IMAGE_LIST){
            venueView.setTagText(null);
            ((LargeVenueView)venueView).setImageOverlay(value);
        } else {
            String text = null;
            if(!coreModule.isLoggedIn())
                text = resources.getString("register_to_use");
            else if(discount.getPrimaryDiscountTag() != null)
                text = discount.getPrimaryDiscountTag().getName();
            venueView.setTagText(text);
        }
    }

    private LargeVenueView getBigImageLayout(){
        LargeVenueView view = new LargeVenueView(context);
        // The card spans the screen minus a margin_24 on each side. For example, a 1080 px screen
        // with a 72 px margin gives 936 px.
        int width = Utils.getScreenWidth() - 2 * context.getResources().getDimensionPixelSize(R.dimen.margin_24);
        view.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The image is two thirds of the card width, so 936 px gives 624 px.
        int height = (int) (width*2/3);
        view.getImageview()
                .setLayoutParams(new LinearLayout
                        .LayoutParams(view.getLayoutParams().width, height));
        ((LinearLayout.LayoutParams) view.getImageview()
                .getLayoutParams())
                .bottomMargin = context.getResources()
                .getDimensionPixelSize(R.dimen.margin_9);
        view.setDescriptionMaxLines(1);
        view.setDividerStyle(3);
        view.setTextViewTitleStyle(3);
        return view;
    }

    private VenueView getMediumImageLayout(){
        return new CompactVenueView(context);
    }
}

/*
 * Renders each discount condition as a non-clickable filter chip with a lock or unlock icon,
 * chosen by whether the condition is fulfilled, and a label built from the condition's type.
 * onBindViewHolder picks the icon and asks getTextByCondition for the label. For amount
 * conditions, calculatePrice formats the amount with the brand currency and the country currency
 * settings taken from the shared core module. setConditions replaces the list as a whole.
 */
package com.dorrifen.menuwhite.adapters.discounts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.modelenums.OrderTypeEnum;
import com.dorrifen.menuwhite.utils.CurrencyUtils;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.views.molecules.item.ItemFilter;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.models.Brand;
import com.dorrifen.sdk.models.Country;
import com.dorrifen.sdk.models.Currency;
import com.dorrifen.sdk.models.CurrencySettings;
import com.dorrifen.sdk.models.DiscountCondition;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;

import java.util.List;

/**
 * The discount condition adapter.
 */
public class DiscountConditionsAdapter extends RecyclerView.Adapter<DiscountConditionsAdapter.ViewHolder> {

    private List<DiscountCondition> conditions;

    private StringResourceManager resources = StringResourceManager.get();
    private Context context;
    /**
     * Separator placed between order type names; it is exactly three characters long, which the
     * trimming in getTextByCondition depends on.
     */
    private final static String SPLITTER = " \u2022 ";
    /**
     * Cached enum values, indexed in getTextByCondition by a condition's type id minus one.
     */
    private DiscountCondition.Type [] discountConditionTypes;
    private final BrandResourceManager brandResourceManager;

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View v) {
            super(v);
        }
    }

    public DiscountConditionsAdapter(Context context, List<DiscountCondition> conditions) {
        discountConditionTypes = DiscountCondition.Type.values();
        brandResourceManager= BrandResourceManager.get();
        this.context = context;
        this.conditions = conditions;
    }

    /**
     * Swaps the whole list and redraws every row; there is no per-item change tracking.
     */
    public void setConditions(List<DiscountCondition> conditions) {
        this.conditions = conditions;
        notifyDataSetChanged();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public DiscountConditionsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                   int viewType) {

        View v = getItemView();

        return new ViewHolder(v);
    }

    private View getItemView() {
        return new ItemFilter(context);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ItemFilter itemView = (ItemFilter) holder.itemView;

        DiscountCondition condition = conditions.get(position);
        itemView.setTagIcon(condition.isFulFilled()
            ? DrawablesUtil.getDrawableByAttrs(context, R.attr.iconUnlock16)
            : DrawablesUtil.getDrawableByAttrs(context, R.attr.iconLock16)
        );
        // Passes the brand's named asset together with a local drawable to the item view.
        if (condition.isFulFilled()) {
            itemView.setTagIcon(brandResourceManager.getAsset(context,"unlock_16"),DrawablesUtil.getIconUnlocked16(context));
        } else {
            itemView.setTagIcon(brandResourceManager.getAsset(context,"lock_16"),DrawablesUtil.getIconLock16(context));
        }
        itemView.setTagText(getTextByCondition(condition));

        // Hides the tag image and disables clicking, so the row only displays the condition.
        itemView.getTagImage().setVisibility(View.GONE);
        itemView.disableClickableView();
    }

    @Override
    public int getItemCount() {
        return conditions.size();
    }

    private String getTextByCondition(DiscountCondition condition) {
        // Type ids are one-based: id 1 maps to the first Type constant and id 2 to the second. An
        // id outside 1..values().length throws ArrayIndexOutOfBoundsException.
        DiscountCondition.Type tag = discountConditionTypes[condition.getTypeId() - 1];
        String text = "";
        // Any type without a case here leaves the text empty.
        switch (tag) {
            case ORDER_COUNT:
                text = resources.getString("first_order_condition");
                break;
            case CERTAIN_AMOUNT:
                text = calculatePrice(condition.getProperties().getAmount());
                break;
            case SPECIFIC_ORDER_TYPE:
                String orderType = "";
                for (OrderType.Type type : condition.getProperties().getOrderTypes()) {
                     orderType = orderType + OrderTypeEnum.getTypeByEnum(type).getName() + SPLITTER;
                }

                // Drops the trailing separator. For two types named A and B the loop builds "A • B
                // • ", and cutting the last three characters gives "A • B". With no order types
                // the string stays empty.
                text = orderType.length() > 1 ? orderType.substring(0, orderType.length() - 3) : orderType;
                break;
        }
        return text;
    }

    /**
     * subTotal is passed straight to CurrencyUtils. When either the brand currency or the country
     * settings is missing, price stays empty, but the localized template is still filled with it.
     */
    private String calculatePrice(int subTotal) {
        Currency currency = null;
        CurrencySettings currencySettings = null;
        Brand brand = MenuCoreModule.get().getBrand();
        if (brand != null){
            currency = brand.getCurrency();
        }
        Country country = MenuCoreModule.get().getCountry();
        if (country != null){
            currencySettings = country.getCurrencySettings();
        }
        String price = "";
        if (currency != null && currencySettings != null) {
            price = CurrencyUtils.getFormattedLocalizedCurrency(
                    subTotal,
                    currency,
                    currencySettings
            );
        }
        return resources.getString("condition_certain_amount_name", new StringResourceParameter("number", price));
    }
}

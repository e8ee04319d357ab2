/*
 * Public, empty-bodied adapter over the package-private listener, so classes in other packages can
 * extend it and override only the callbacks they need.
 */
package com.dorrifen.sdk.modules.modulescallbacks.venuecallbacks;

import com.dorrifen.sdk.models.Subcategory;
import com.dorrifen.sdk.models.items.Item;

import java.util.List;

public abstract class BaseOnMenuChangedListener implements OnMenuChangedListener {
    @Override
    public void onGetSubcategories(List<Subcategory> subcategories) { }

    @Override
    public void onGetItems(List<Item> menuItems) { }
}

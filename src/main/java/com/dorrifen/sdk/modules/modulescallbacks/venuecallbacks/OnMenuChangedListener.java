/*
 * Package-private listener for subcategory and item lists; other packages can reach it through the
 * public BaseOnMenuChangedListener.
 */
package com.dorrifen.sdk.modules.modulescallbacks.venuecallbacks;

import com.dorrifen.sdk.models.Subcategory;
import com.dorrifen.sdk.models.items.Item;

import java.util.List;

interface OnMenuChangedListener {
    void onGetSubcategories(List<Subcategory> subcategories);
    void onGetItems(List<Item> menuItems);
}

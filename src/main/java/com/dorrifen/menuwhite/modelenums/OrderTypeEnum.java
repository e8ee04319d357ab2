/*
 * Links each SDK OrderType.Type to three things: a string key for its display name, a string
 * resource for its analytics attribute and a theme attribute for its icon. Display names come from
 * StringResourceManager and fall back to the key. Analytics names and icons need a Context because
 * they resolve resources and theme attributes. The two static lookups scan values() in declaration
 * order and return the first match, by id or by type, or null when nothing matches.
 */
package com.dorrifen.menuwhite.modelenums;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.resources.StringResourceManager;

import java.io.Serializable;

public enum OrderTypeEnum implements Serializable {
    /**
     * DINE_IN and DINEIN_QS share the analytics attribute and the icon, so neither can tell them
     * apart; only their type, id and name key differ.
     */
    DINE_IN(OrderType.Type.DINEIN, "dine_in_fs", R.string.analytics_event_attribute_order_type_dine_in, R.attr.iconLargeDineIn),
    DINEIN_QS(OrderType.Type.DINEIN_QS, "dine_in_qs", R.string.analytics_event_attribute_order_type_dine_in, R.attr.iconLargeDineIn),
    TAKEOUT(OrderType.Type.TAKEOUT, "takeout", R.string.analytics_event_attribute_order_type_takeout, R.attr.iconLargeTakeout),
    CURBSIDE(OrderType.Type.CURBSIDE, "order_type_curbside", R.string.analytics_event_attribute_order_type_curbside, R.attr.iconCurbside),
    DELIVERY(OrderType.Type.DELIVERY, "delivery", R.string.analytics_event_attribute_order_type_delivery, R.attr.iconLargeDelivery),
    FOODSPOT(OrderType.Type.FOODSPOT, "foodspot", R.string.analytics_event_attribute_order_type_foodspot, R.attr.iconLargeFoodspot);

    private OrderType.Type type;
    private String name;
    private int eventAttributeName;
    private int icon;

    public int getId() {
        return type.getId();
    }

    public String getName() {
        return StringResourceManager.get() != null ? StringResourceManager.get().getString(name) : name;
    }

    public String getEventAttributeName(Context context) {
        return context.getString(eventAttributeName);
    }

    public OrderType.Type getType() {
        return type;
    }

    /**
     * icon holds a theme attribute, not a drawable id; DrawablesUtil looks up what it points to
     * through the given context.
     */
    public int getIconRes(Context context) {
        return DrawablesUtil.getDrawableResIdByAttrs(context, icon);
    }

    public Drawable getIconDrawable(Context context) {
        return DrawablesUtil.getDrawableByAttrs(context, icon);
    }

    @Nullable
    public static OrderTypeEnum getTypeById(long typeId) {
        for (OrderTypeEnum orderTypeEnum : OrderTypeEnum.values()) {
            if (typeId == orderTypeEnum.getId()) {
                return orderTypeEnum;
            }
        }

        return null;
    }

    @Nullable
    public static OrderTypeEnum getTypeByEnum(OrderType.Type typeEnum) {
        for (OrderTypeEnum orderTypeEnum : OrderTypeEnum.values()) {
            if (orderTypeEnum.type == typeEnum) {
                return orderTypeEnum;
            }
        }

        return null;
    }

    OrderTypeEnum(OrderType.Type type, String name, int eventAttributeName, int icon) {
        this.type = type;
        this.name = name;
        this.eventAttributeName = eventAttributeName;
        this.icon = icon;
    }
}

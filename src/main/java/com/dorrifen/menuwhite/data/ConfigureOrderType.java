/*
 * Mutable bean describing one order-type option: display text (title, description, info), an icon
 * given as an attribute resource id or a URL, a title line limit, a link, an ordering-in-advance
 * flag, and both the app-side OrderTypeEnum and the SDK OrderType.Type. It is built with the empty
 * constructor and then filled through setters. Until a setter runs, a field keeps its Java
 * default, so an unset titleMaxLines or iconAttrRes reads as 0 and unset text reads as null.
 */
package com.dorrifen.menuwhite.data;

import com.dorrifen.menuwhite.modelenums.OrderTypeEnum;
import com.dorrifen.sdk.models.OrderType;

public class ConfigureOrderType {

    private String title;
    private String description;
    private String info;
    private OrderTypeEnum orderTypeEnum;
    /**
     * Plain int with no check; holds 0 until setIconAttrRes is called.
     */
    private int iconAttrRes;
    private String iconUrl;
    private int titleMaxLines;
    private String link;
    private OrderType.Type type;
    private boolean isOrderingInAdvance;

    public ConfigureOrderType() { }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public OrderTypeEnum getOrderTypeEnum() {
        return orderTypeEnum;
    }

    public void setOrderTypeEnum(OrderTypeEnum orderTypeEnum) {
        this.orderTypeEnum = orderTypeEnum;
    }

    public int getIconAttrRes() {
        return iconAttrRes;
    }

    public void setIconAttrRes(int iconAttrRes) {
        this.iconAttrRes = iconAttrRes;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getTitleMaxLines() {
        return titleMaxLines;
    }

    public void setTitleMaxLines(int titleMaxLines) {
        this.titleMaxLines = titleMaxLines;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public OrderType.Type getType() {
        return type;
    }

    public void setType(OrderType.Type type) {
        this.type = type;
    }

    public boolean isOrderingInAdvance() {
        return isOrderingInAdvance;
    }

    /**
     * The setter name drops the "is" prefix, but it writes the same field that isOrderingInAdvance
     * reads.
     */
    public void setOrderingInAdvance(boolean orderingInAdvance) {
        isOrderingInAdvance = orderingInAdvance;
    }

    public String getInfo() { return info; }

    public void setInfo(String info) { this.info = info; }
}

/*
 * Describes one row of the order-configuration list. A Builder is created with one of its row-kind
 * constants and can optionally be given a time slot and an order type. build() then passes the
 * builder to the Data constructor. That constructor copies the payload and turns the single kind
 * number into boolean flags, one per kind, so callers test a flag instead of comparing numbers.
 */
package com.dorrifen.menuwhite.adapters.order_configuration;

import androidx.annotation.IntDef;

import com.dorrifen.sdk.models.OrderType;

class Data {
    boolean isTitle;
    boolean isASAP;
    boolean isDateForVisible;
    boolean isDatePickerVisible;
    boolean isOrderTypeCheckbox;
    boolean isOrderForSection;
    boolean isTimeSlot;
    boolean isEmptyItem;
    boolean isNoAvailableTableInput;
    boolean isNoScheduleAvailable;
    /**
     * Null unless the builder was given a time slot; the same holds for orderType.
     */
    private TimeSelectSlotData timeSlot;
    private OrderType orderType;
    boolean isAddTable;

    public Data(Builder builder) {
        timeSlot = builder.timeSlot;
        orderType = builder.orderType;
        // Each flag is true only when the kind equals its constant. The constants are distinct, so
        // a builder made with a listed kind sets exactly one flag, and any other number sets none.
        isOrderTypeCheckbox = builder.type == Builder.CHECKBOX;
        isTitle = builder.type == Builder.TITLE;
        isOrderForSection = builder.type == Builder.ORDER_FOR_SECTION;
        isTimeSlot = builder.type == Builder.TIME_SLOT_ITEM;
        isEmptyItem = builder.type == Builder.EMPTY_ITEM;
        isASAP = builder.type == Builder.ASAP_ITEM;
        isAddTable = builder.type == Builder.INPUT_TABLE_ITEM;
        isDateForVisible = builder.type == Builder.IS_DATE_FOR_ITEM;
        isDatePickerVisible = builder.type == Builder.IS_DATE_PICKER_ITEM;
        isNoAvailableTableInput = builder.type == Builder.IS_NO_AVAILABLE_TABLE_INPUT;
        isNoScheduleAvailable = builder.type == Builder.IS_NO_AVAILABLE_SCHEDULE_ORDER;
    }

    public TimeSelectSlotData getTimeSlot() {
        return timeSlot;
    }

    public OrderType getOrderType() {
        return orderType;
    }


    static class Builder {
        private int type;
        private TimeSelectSlotData timeSlot;
        private OrderType orderType;

        static final int CHECKBOX = 0;
        static final int TITLE = 1;
        static final int ORDER_FOR_SECTION = 3;
        static final int TIME_SLOT_ITEM = 4;
        static final int EMPTY_ITEM = 6;
        static final int ASAP_ITEM = 7;
        static final int INPUT_TABLE_ITEM = 8;
        static final int IS_DATE_FOR_ITEM = 9;
        static final int IS_DATE_PICKER_ITEM = 10;
        static final int IS_NO_AVAILABLE_TABLE_INPUT = 11;
        static final int IS_NO_AVAILABLE_SCHEDULE_ORDER = 12;

        /**
         * Lint-time check that limits the Builder constructor argument to the listed constants; it
         * has no effect at run time.
         */
        @IntDef({CHECKBOX, TITLE, ORDER_FOR_SECTION, TIME_SLOT_ITEM, EMPTY_ITEM, ASAP_ITEM, INPUT_TABLE_ITEM, IS_DATE_FOR_ITEM, IS_DATE_PICKER_ITEM, IS_NO_AVAILABLE_TABLE_INPUT
                , IS_NO_AVAILABLE_SCHEDULE_ORDER})
        @interface ViewType {
        }

        /**
         * The kind is fixed here and cannot be changed later; the payload setters return the
         * builder so calls can be chained.
         */
        public Builder(@Builder.ViewType int type) {
            this.type = type;
        }

        public Builder setTimeSlot(TimeSelectSlotData timeSlot) {
            this.timeSlot = timeSlot;
            return this;
        }

        public Builder setOrderType(OrderType orderType) {
            this.orderType = orderType;
            return this;
        }

        public Data build() {
            return new Data(this);
        }
    }
}

/*
 * Holds one selectable time slot: its Date, its list position and whether it is selected.
 * TimeSlotBuilder collects these with chained setters, and build() copies them into a new
 * instance. Anything left unset stays false, 0 or null. Only the selection flag can change
 * afterwards, through setIsSelected.
 */
package com.dorrifen.menuwhite.adapters.order_configuration;

import java.util.Date;

class TimeSelectSlotData {
    boolean isSelected;
    int position;
    Date date;

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }


    public TimeSelectSlotData(TimeSlotBuilder builder) {
        isSelected = builder.isSelected;
        date = builder.date;
        position = builder.position;
    }


    static class TimeSlotBuilder {
        private boolean isSelected;
        private int position;
        private Date date;


        public TimeSlotBuilder setSelected(boolean selected) {
            this.isSelected = selected;
            return this;
        }

        public TimeSlotBuilder setPosition(int position) {
            this.position = position;
            return this;
        }

        public TimeSlotBuilder setDate(Date date) {
            this.date = date;
            return this;
        }

        public TimeSelectSlotData build() {
            return new TimeSelectSlotData(this);
        }
    }
}

package com.dorrifen.menuwhite.adapters.foodspot;

/**
 * Data class is meant
 * to prepare data.
 * Data will sit between
 * RecyclerView and Component it holds.
 * Data will be provided using its type
 * and will work according to provided type.
 */
class Data {

    //Time data needed to bind the Time in RecyclerView
    private TimeData time;

    //Type of data
    private int type;

    //position of item
    private int position;

    /**
     * Gets TimeData needed to bind the time views
     *
     * @return {@link TimeData}
     */
    public TimeData getTimeData() {
        return time;
    }

    /**
     * Gets Type of the DataView.
     * @return type of data view.
     */
    public int getType() {
        return type;
    }

    /**
     * Gets Position of the item in list of
     * data views.
     *
     * @return position of the item.
     */
    public int getPosition() {
        return position;
    }

    /**
     * Rows built this way carry no TimeData, so getTimeData() returns null for them; only
     * TYPE_TIME rows are built with the three-argument constructor.
     */
    Data(@ViewType int type) {
        // This default position is used when creating some special RecyclerView items like section
        this(type, null, -1);
    }

    /**
     * The position is the index into the times list, not the adapter position, because header rows
     * come before the time rows.
     */
    Data(@ViewType int type, TimeData time, int position) {
        this.type = type;
        this.time = time;
        this.position = position;
    }

    @Override public boolean equals(Object o) {
        // Equality compares only the view type, so two time rows with different times and
        // positions are equal; anything that searches or removes by equals will match the first
        // row of the same type.
        return o instanceof Data && type == ((Data) o).type;
    }

    @interface ViewType {
    }
}

/*
 * Card expiry month and year, kept as strings and set one at a time.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.firstdata;

public class ExpiryDate {

    private String month;
    private String year;

    public void setMonth(String month) {
        this.month = month;
    }

    public void setYear(String year) {
        this.year = year;
    }
}

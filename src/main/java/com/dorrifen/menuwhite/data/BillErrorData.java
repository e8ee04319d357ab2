/*
 * Carries a ticket-validity flag with a title and description; all three are set once in the
 * constructor and only read afterwards, since no setters exist.
 */
package com.dorrifen.menuwhite.data;

public class BillErrorData {
    private boolean isTicketValid;
    private String title, description;

    public BillErrorData(boolean isTicketValid, String title, String description) {
        this.isTicketValid = isTicketValid;
        this.title = title;
        this.description = description;
    }

    public boolean isTicketValid() {
        return isTicketValid;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}

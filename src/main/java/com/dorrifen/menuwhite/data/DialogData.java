/*
 * Describes a dialog: title and message text, plus either a back-stack-pop flag or an error code
 * and id. Title, message and the pop flag can be changed later through setters. errorCode and
 * errorId are set only by the four-argument constructor.
 */
package com.dorrifen.menuwhite.data;

public class DialogData {
    private String title;
    private String message;
    private boolean shouldPopBackStack;

    private int errorCode;
    private String errorId;

    public DialogData(String title, String message) {
        this.title = title;
        this.message = message;
        // Explicit false here; use the three-argument form to request a pop.
        shouldPopBackStack = false;
    }

    public DialogData(String title, String message, boolean shouldPopBackStack) {
        this.title = title;
        this.message = message;
        this.shouldPopBackStack = shouldPopBackStack;
    }

    /**
     * Leaves shouldPopBackStack false, so an error dialog requests no pop unless
     * setShouldPopBackStack is called afterwards. The other two constructors leave errorCode 0 and
     * errorId null.
     */
    public DialogData(String title, String message, int errorCode, String errorId) {
        this.title = title;
        this.message = message;

        this.errorCode = errorCode;
        this.errorId = errorId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isShouldPopBackStack() {
        return shouldPopBackStack;
    }

    public void setShouldPopBackStack(boolean shouldPopBackStack) {
        this.shouldPopBackStack = shouldPopBackStack;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorId() {
        return errorId;
    }
}

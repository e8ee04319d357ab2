// Stand-in for Braze's in-app message display decision (see com/braze/Braze.java).
package com.braze.ui.inappmessage;

public enum InAppMessageOperation {
    DISPLAY_NOW, DISPLAY_LATER
}

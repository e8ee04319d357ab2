/*
 * Describes what a tap does: a target kind and an href. The getters are named getActionHref and
 * getActionTarget.
 */
package com.dorrifen.menuwhite.models.home;

import com.google.gson.annotations.SerializedName;

public class MenuAction {
    private Target target;
    private String href;

    public String getActionHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public Target getActionTarget() {
        return target;
    }

    public void setTarget(Target target) {
        this.target = target;
    }

    /**
     * Gson maps the JSON strings "in-app" and "external" to these constants. Any other value gives
     * a null target, so callers should handle null.
     */
    public enum Target {
        @SerializedName("in-app") IN_APP,
        @SerializedName("external") EXTERNAL
    }
}

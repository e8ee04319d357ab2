/*
 * A plain mutable bean of four heading strings and one flag; each field stays null or false until
 * its setter runs, and no getter changes what was set.
 */
package com.dorrifen.menuwhite.data;

/**
 * Texts of the venue heading; emptyClickListener says the heading takes no click.
 */
public class DefaultHeadingData {
    private String title;
    private String description;
    private String link;
    private String info;
    /**
     * False by default, so a heading takes clicks unless a caller sets this to true.
     */
    private boolean emptyClickListener;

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

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public boolean isEmptyClickListener() {
        return emptyClickListener;
    }

    public void setEmptyClickListener(boolean emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }
}

package com.elmeno.app.gmfilemanager.model;

/**
 * The editable text of one note row.
 */
public class CaptionHolder {
    private String caption;

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }
}

package com.elmeno.app.gmfilemanager.model;

/**
 * A file path in a list where each entry can be checked.
 */
public class SelectableItem {
    private String title;
    private boolean checked;

    public SelectableItem() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

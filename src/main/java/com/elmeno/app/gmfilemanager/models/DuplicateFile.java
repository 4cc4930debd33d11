package com.elmeno.app.gmfilemanager.models;

/**
 * One copy in a group of duplicates; selected marks it for deletion.
 */
public class DuplicateFile {
    private String path;
    private boolean isSelected;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}

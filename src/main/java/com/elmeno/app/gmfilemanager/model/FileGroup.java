package com.elmeno.app.gmfilemanager.model;

import java.util.List;

/**
 * A group of files with the same content, under the name of its first file; items stays null
 * until set.
 */
public class FileGroup {
    private String folderName;
    private List<SelectableItem> items;

    public FileGroup() {
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public List<SelectableItem> getItems() {
        return items;
    }

    public void setItems(List<SelectableItem> items) {
        this.items = items;
    }
}

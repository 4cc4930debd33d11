package com.elmeno.app.gmfilemanager.models;

import java.util.List;

/**
 * What opening a path gave: director is true when the path was a folder, and then the list holds
 * its entries.
 */
public class FileOpenResult {
    private boolean isDirector;
    private List<FileItem> fileItemList;

    public boolean isDirector() {
        return isDirector;
    }

    public void setDirector(boolean director) {
        isDirector = director;
    }

    public List<FileItem> getFileItemList() {
        return fileItemList;
    }

    public void setFileItemList(List<FileItem> fileItemList) {
        this.fileItemList = fileItemList;
    }
}

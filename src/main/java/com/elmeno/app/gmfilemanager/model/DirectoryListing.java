package com.elmeno.app.gmfilemanager.model;

import java.util.List;

/**
 * The entries of one folder as a data source returns them; files stays null until set.
 */
public class DirectoryListing {
    private List<FileItem> files;
    private boolean loaded;
    private String currentPath;

    public DirectoryListing() {
    }

    public List<FileItem> getFiles() {
        return files;
    }

    public void setFiles(List<FileItem> files) {
        this.files = files;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
    }
}

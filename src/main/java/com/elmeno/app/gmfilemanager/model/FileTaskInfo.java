package com.elmeno.app.gmfilemanager.model;

/**
 * A file handed to a copy step: its path, name, revision and cloud id.
 */
public class FileTaskInfo {
    private String path;
    private String fileName;
    private String revision;
    private String id;

    public FileTaskInfo() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    public void setId(String id) {
        this.id = id;
    }
}

package com.elmeno.app.gmfilemanager.model;

/**
 * A file offered or received over the Wi-Fi transfer; both ends send it as JSON with these field
 * names. sent marks a file whose bytes have gone out.
 */
public class RemoteFile {
    private String name;
    private String path;
    private String parent;
    private long size;
    private boolean isDirectory;
    private boolean isSent;

    public RemoteFile() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isDirectory() {
        return isDirectory;
    }

    public void setDirectory(boolean directory) {
        isDirectory = directory;
    }

    public boolean isSent() {
        return isSent;
    }

    public void setSent(boolean sent) {
        isSent = sent;
    }
}

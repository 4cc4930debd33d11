package com.elmeno.app.gmfilemanager.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One row of a folder listing sent to the web file manager; type is "dir" or "file".
 */
public class FileEntry {

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("rights")
    private String rights;

    @Expose
    @SerializedName("size")
    private int size;

    @Expose
    @SerializedName("date")
    private String date;

    @Expose
    @SerializedName("type")
    private String type;

    public void setName(String name) {
        this.name = name;
    }

    public void setRights(String rights) {
        this.rights = rights;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setType(String type) {
        this.type = type;
    }
}

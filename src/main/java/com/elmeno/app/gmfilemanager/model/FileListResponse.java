package com.elmeno.app.gmfilemanager.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder listing for the web file manager, sent under the JSON key "result".
 */
public class FileListResponse {

    @Expose
    @SerializedName("result")
    private List<FileEntry> results = new ArrayList<>();

    public void setResults(List<FileEntry> results) {
        this.results = results;
    }
}

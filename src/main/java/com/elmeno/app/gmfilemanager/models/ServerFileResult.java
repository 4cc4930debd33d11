/*
 * Gson-mapped wrapper for the ServerFile list under the JSON key result.
 */
package com.elmeno.app.gmfilemanager.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ServerFileResult {

    /**
     * Starts as an empty list, which Gson keeps when the JSON has no result key.
     */
    @Expose
    @SerializedName("result")
    private List<ServerFile> result = new ArrayList<>();

    public void setResult(List<ServerFile> result) {
        this.result = result;
    }

    public List<ServerFile> getResult() {
        return result;
    }

}

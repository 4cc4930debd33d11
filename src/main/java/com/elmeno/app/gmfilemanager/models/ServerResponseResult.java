/*
 * Gson-mapped wrapper holding a single ServerResponse read from the JSON key result; the field
 * stays null when that key is absent.
 */
package com.elmeno.app.gmfilemanager.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServerResponseResult {
    @Expose
    @SerializedName("result")
    private ServerResponse result;
    public ServerResponse getResult() {
        return result;
    }

    public void setResult(ServerResponse result) {
        this.result = result;
    }

}

package com.elmeno.app.gmfilemanager.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Wraps one request outcome under the JSON key "result".
 */
public class ResponseWrapper {

    @Expose
    @SerializedName("result")
    private ApiResult payload;

    public void setPayload(ApiResult payload) {
        this.payload = payload;
    }
}

/*
 * Feedback reply adding the JSON "Result" flag, which stays null when the key is absent.
 */
package com.elmeno.library.common.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeedbackResponse extends BaseResponse {
    @SerializedName("Result")
    @Expose
    private Boolean result;

    public Boolean getResult() {
        return result;
    }

}

/*
 * Request body for the feedback endpoint, filled through setters and serialized by Gson under the
 * names given in its SerializedName annotations. feedbackTypeId carries 0 or 1 from the feedback
 * screen.
 */
package com.elmeno.library.common.model;

import com.google.gson.annotations.SerializedName;

public class FeedbackRequest {

    @SerializedName("feedbackText")
    private String feedbackText;

    @SerializedName("email")
    private String email;

    @SerializedName("application")
    private String application;

    @SerializedName("feedbackTypeId")
    private int feedbackTypeId;

    public void setFeedbackText(String feedbackText) {
        this.feedbackText = feedbackText;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public void setFeedbackTypeId(int feedbackTypeId) {
        this.feedbackTypeId = feedbackTypeId;
    }
}

/*
 * Takes an email, feedback text and numeric type for sending.
 */
package com.elmeno.library.common.feedback;

public interface FeedbackSubmitter {
    void submit(String email, String feedbackText, int type);
}

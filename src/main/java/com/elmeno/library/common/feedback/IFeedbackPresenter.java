/*
 * Declares the single action a feedback presenter offers: sending feedback.
 */
package com.elmeno.library.common.feedback;

public interface IFeedbackPresenter {
    void sendFeedback(String email, String feedback, int feedbackType);
}

/*
 * Callbacks a feedback view receives when sending feedback succeeds or fails.
 */
package com.elmeno.library.common.feedback;

public interface IFeedbackView {
    void onFeedbackSuccess();
    void onFeedbackFail();
}

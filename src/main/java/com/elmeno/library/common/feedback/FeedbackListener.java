/*
 * Callbacks reporting whether a submitted feedback was delivered or failed.
 */
package com.elmeno.library.common.feedback;

public interface FeedbackListener {
    void onFeedbackSent();
    void onFeedbackFailed();
}

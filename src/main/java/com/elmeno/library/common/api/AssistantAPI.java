/*
 * Retrofit interface whose single call posts a FeedbackRequest body and yields a Call for the
 * FeedbackResponse.
 */
package com.elmeno.library.common.api;

import com.elmeno.library.common.model.FeedbackRequest;
import com.elmeno.library.common.model.FeedbackResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AssistantAPI {

    @POST("Feedback/GetFeedBack")
    Call<FeedbackResponse> insertFeedback(@Body FeedbackRequest request);

}

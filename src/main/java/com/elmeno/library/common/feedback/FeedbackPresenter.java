/*
 * Sends user feedback to the assistant service and reports the outcome to a view. The constructor
 * builds a Retrofit client on the configured endpoint with Gson conversion. sendFeedback fills a
 * request with the given fields and this presenter's application name, then enqueues it with the
 * presenter itself as callback. Each send therefore ends in either onFeedbackSuccess or
 * onFeedbackFail on the view.
 */
package com.elmeno.library.common.feedback;

import com.elmeno.library.common.BuildConfig;
import com.elmeno.library.common.api.AssistantAPI;
import com.elmeno.library.common.model.FeedbackRequest;
import com.elmeno.library.common.model.FeedbackResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FeedbackPresenter implements IFeedbackPresenter,Callback<FeedbackResponse> {

    private AssistantAPI assistantAPI;
    private IFeedbackView view;
    private String applicationName;

    public FeedbackPresenter(IFeedbackView view, String applicationName) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BuildConfig.ASSISTANT_ENDPOINT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        assistantAPI = retrofit.create(AssistantAPI.class);
        this.applicationName = applicationName;
        this.view = view;
    }

    @Override
    public void sendFeedback(String email, String feedback, int feedbackType) {
        FeedbackRequest request = new FeedbackRequest();
        request.setEmail(email);
        request.setFeedbackText(feedback);
        request.setFeedbackTypeId(feedbackType);
        request.setApplication(applicationName);
        // Enqueue returns at once; the outcome arrives later in onResponse or onFailure.
        assistantAPI.insertFeedback(request).enqueue(this);

    }

    @Override
    public void onResponse(Call<FeedbackResponse> call, Response<FeedbackResponse> response) {
        boolean success = true;
        // Success needs both a 2xx status and a result of Boolean.TRUE; for example, status 200
        // with a false or null result still reports failure.
        if (!response.isSuccessful() || !Boolean.TRUE.equals(response.body().getResult())) {
            success = false;
        }
        if(success) {
            view.onFeedbackSuccess();
        } else {
            view.onFeedbackFail();
        }
    }

    @Override
    public void onFailure(Call<FeedbackResponse> call, Throwable t) {
        view.onFeedbackFail();
    }
}

/*
 * Builds a Retrofit client with a Gson converter and sends feedback asynchronously, appending the
 * device log dump to the text. submit fills a FeedbackRequest and enqueues it with this object as
 * the callback. onResponse or onFailure then calls the listener given at construction.
 */
package com.elmeno.library.common.feedback;

import com.elmeno.library.common.api.AssistantAPI;
import com.elmeno.library.common.model.FeedbackRequest;
import com.elmeno.library.common.model.FeedbackResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FeedbackSender implements FeedbackSubmitter, Callback<FeedbackResponse> {

    private AssistantAPI api;
    private String appName;
    private FeedbackListener listener;

    public FeedbackSender(FeedbackListener listener, String appName) {
        // The system property feedback.api.url points it at another server.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("feedback.api.url", "https://feedback-api.example/api/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        api = retrofit.create(AssistantAPI.class);
        this.appName = appName;
        this.listener = listener;
    }

    @Override
    public void submit(String email, String feedbackText, int type) {
        FeedbackRequest request = new FeedbackRequest();
        request.setEmail(email);
        // The text is the user's message, a separator, then everything logcat -d printed; if the
        // log cannot be read, the log section is sent empty.
        request.setFeedbackText(feedbackText + "                               \n \n \n LOG:      ------------------------     " + readLogcat().toString());
        request.setFeedbackTypeId(type);
        request.setApplication(appName);
        // enqueue runs the request off the calling thread; on Android, Retrofit delivers the
        // callback on the main thread.
        api.insertFeedback(request).enqueue(this);
    }


    @Override
    public void onResponse(Call<FeedbackResponse> call, Response<FeedbackResponse> response) {
        // Success needs both an HTTP 2xx status and a body whose Result is exactly true; a null
        // Result counts as failure.
        boolean success = response.isSuccessful() && Boolean.TRUE.equals(response.body().getResult());
        if (success) {
            listener.onFeedbackSent();
        } else {
            listener.onFeedbackFailed();
        }
    }

    @Override
    public void onFailure(Call<FeedbackResponse> call, Throwable throwable) {
        listener.onFeedbackFailed();
    }

    /**
     * Runs logcat with -d, which prints the current buffer and exits, and collects each line with
     * a trailing newline; an IOException stops reading and returns whatever was gathered so far.
     */
    public StringBuilder readLogcat() {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            Process process = Runtime.getRuntime().exec("logcat -d");

            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {

        }
        return sb;
    }
}

/*
 * Declares the HTTP calls the app makes to the translation API, with each path relative to the
 * base URL set in MeanServiceFactory. POST methods send their request object as a Gson JSON body,
 * and GET methods pass ids as query parameters. Five of the six return an RxJava Single that emits
 * one parsed reply or an error. getLanguages returns a plain Call instead.
 */
package com.elmeno.app.gmfilemanager.imean.api;

import com.elmeno.app.gmfilemanager.imean.api.request.AddRateRequest;
import com.elmeno.app.gmfilemanager.imean.api.request.AddTranslateRequest;
import com.elmeno.app.gmfilemanager.imean.api.request.TranslateRequest;
import com.elmeno.app.gmfilemanager.imean.api.translation.AddRateResponse;
import com.elmeno.app.gmfilemanager.imean.api.translation.AddTranslateResponse;
import com.elmeno.app.gmfilemanager.imean.api.translation.AddUserResponse;
import com.elmeno.app.gmfilemanager.imean.api.translation.LanguagesResponse;
import com.elmeno.app.gmfilemanager.imean.api.translation.ProjectResponse;
import com.elmeno.app.gmfilemanager.imean.api.translation.TranslateResponse;
import com.elmeno.app.gmfilemanager.imean.api.translation.User;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Single;

public interface iMeanService {
	
	/**
	 * Asks for one page of keys with their translations; TranslateRequest carries the page,
	 * project, language and approval filter.
	 */
	@POST("Translate/GetTranslationsByLanguage")
    Single<TranslateResponse> getTranslateByLanguageId(@Body TranslateRequest translateRequest);

	@POST("Translate/AddTranslate")
	Single<AddTranslateResponse> createTranslate(@Body AddTranslateRequest request);
	
	/**
	 * The reply carries the stored Rate and a refreshed translation list inside AddRateResult.
	 */
	@POST("Translate/AddRate")
    Single<AddRateResponse> addRate(@Body AddRateRequest request);
	
	/**
	 * The id goes out as a query string, so projectId 7 requests Project/GetProjectById?id=7.
	 */
	@GET("Project/GetProjectById")
    Single<ProjectResponse> getProjectById(@Query("id") int projectId);
	
	/**
	 * Unlike the others, this yields a Call, so nothing is sent until the caller runs execute or
	 * enqueue, and each Call runs only once.
	 */
	@GET("Language/GetLanguages")
	Call<LanguagesResponse> getLanguages(@Query("projectId") int projectId);

    /**
     * The User is posted as JSON under its SerializedName keys, and the reply's Result holds the
     * server's copy.
     */
    @POST("User/AddUser")
    Single<AddUserResponse> addUser(@Body User user);
}

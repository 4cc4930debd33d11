/*
 * Builds the Retrofit client for the translation API on the first getService call and returns that
 * same instance on later calls. Endpoints returning Single go through the RxJava call adapter, and
 * request and response bodies are converted by Gson.
 */
package com.elmeno.app.gmfilemanager.imean.api;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class MeanServiceFactory {
	
	/**
	 * Null until the first getService call fills it; from then on every call returns this
	 * instance.
	 */
	private static iMeanService service = null;
	
	public static iMeanService getService() {
		
		if (service == null) {
			OkHttpClient client = new OkHttpClient.Builder()
					.build();

			Retrofit retrofit = new Retrofit.Builder()
	                // The system property imean.api.url points the app at another server.
	                .baseUrl(System.getProperty("imean.api.url", "https://translate-service.example/api/"))
	                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
	                .addConverterFactory(GsonConverterFactory.create())
	                .client(client)
	                .build();
	        
	        service = retrofit.create(iMeanService.class);
	        
		}
		return service;
	}

}

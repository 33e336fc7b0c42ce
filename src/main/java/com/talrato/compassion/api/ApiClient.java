package com.talrato.compassion.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for the app's backend. Every call is a POST to BASE_URL + "api".
 */
public class ApiClient {

    // The one place the backend address is set; it must end with "/".
    public static String BASE_URL = "http://127.0.0.1:8089/";
    private static Retrofit retrofit = null;

    /**
     * Reuses the cached client while BASE_URL is unchanged and builds a new one when it changed.
     */
    public static Retrofit getClient() {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(BASE_URL)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}

/*
 * Builds, per base URL, a Retrofit service with one GET call whose @Url argument is resolved
 * against that base; the body comes back raw and unparsed.
 */
package com.selreno.mlauncher.response.config;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Url;

public final class RetrofitClient {
    private RetrofitClient() {
    }

    public interface ApiService {
        @GET
        Call<ResponseBody> getRawApiResponse(@Url String url);
    }

    public static ApiService getApiService(String baseUrl) {
        return new Retrofit.Builder().baseUrl(baseUrl).build().create(ApiService.class);
    }
}

/*
 * A single generic endpoint that posts the map as form fields to whatever URL the caller passes
 * and returns the raw body.
 */
package com.torrazo.emojikingdom.network;

import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiService {

    @FormUrlEncoded
    @POST
    Call<ResponseBody> post(@Url String url, @FieldMap HashMap<String,
            String> params);
}

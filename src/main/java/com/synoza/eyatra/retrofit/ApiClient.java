package com.synoza.eyatra.retrofit;

import android.content.Context;

import com.synoza.eyatra.helpers.Util;
import com.synoza.eyatra.receivers.ConnectivityReceiver;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for the backend at Util.DOMAIN. Each call carries the signed-in
 * user's token, and fails with NoConnectivityException while the device is offline.
 */
public class ApiClient {

    public static Retrofit getClient(Context context) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    if (!ConnectivityReceiver.isConnected()) {
                        throw new NoConnectivityException();
                    }
                    return chain.proceed(chain.request().newBuilder()
                            .header("Authorization", "Bearer " + Util.TOKEN)
                            .build());
                })
                .build();
        return new Retrofit.Builder()
                .baseUrl(Util.DOMAIN + "api/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}

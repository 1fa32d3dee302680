/*
 * Creates the Retrofit service on first use and returns the same instance afterwards, parsing JSON
 * with Gson over one shared OkHttpClient.
 */
package com.alrino.blinkstore.api;

import android.os.Handler;
import android.os.Looper;

import com.alrino.blinkstore.MyApplication;
import com.alrino.blinkstore.R;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The BlinkStoreApi service for the server named by the api_base_url setting. Callbacks run on
 * the main thread.
 */
public class ApiClient {
    /**
     * Shared by every request of the service.
     */
    public static final OkHttpClient client = new OkHttpClient();
    public static BlinkStoreApi service;

    public static BlinkStoreApi getService() {
        if (service == null) {
            // Retrofit hands each callback to this executor, which posts it to the main looper, so
            // callbacks can touch views.
            final Handler handler = new Handler(Looper.getMainLooper());
            // The base URL is read from MyApplication.context, so the first call must come after
            // MyApplication.onCreate.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(MyApplication.context.getString(R.string.api_base_url))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            handler.post(command);
                        }
                    })
                    .build();
            service = retrofit.create(BlinkStoreApi.class);
        }
        return service;
    }
}

/*
 * Keeps one shared HTTP client for the CMS and runs calls through it. getInstance builds it lazily
 * and runs refreshHeaders, which rereads the headers from storage and rebuilds the Retrofit
 * service only when the host changes; an interceptor copies the current header map into each
 * request. requestAsync enqueues a call and routes its outcome to one of three handler methods on
 * the main thread.
 */
package com.velrifen.helper.utilities;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrifen.helper.R;
import com.velrifen.helper.models.User;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SSHttpHelper {

    public interface SSHttpHandler {
        void onSuccess(JsonObject response);

        void onFailure(String message);

        void onError(Throwable t);
    }

    private static SSHttpHelper instance;

    private VelriFenRetrofitService retrofitService;
    private String baseUrl;
    /**
     * Replaced whole rather than edited, and volatile, so the interceptor on network threads sees
     * either the old map or the complete new one.
     */
    private volatile Map<String, String> headers = new HashMap<>();

    public static synchronized SSHttpHelper getInstance() {
        if (instance == null) {
            instance = new SSHttpHelper();
            // The service is created only inside refreshHeaders, so this call must come before
            // getRetrofitService can return anything but null.
            instance.refreshHeaders();
        }
        return instance;
    }

    public VelriFenRetrofitService getRetrofitService() {
        return retrofitService;
    }

    // takes the tenant, user and last-updated headers from storage; a changed CMS endpoint gets a new client
    public synchronized void refreshHeaders() {
        Context c = HelperUtil.appContext;
        Map<String, String> h = new HashMap<>();
        h.put("app_id", c.getSharedPreferences("TenantData", Context.MODE_PRIVATE).getString("app_id", c.getString(R.string.app_id)));
        if (User.currentUserExists()) {
            // Without a stored user, requests go out with no user_id header.
            h.put("user_id", User.getLiveUser().getId());
        }
        h.put("last_updated", String.valueOf(HelperUtil.getLastUpdatedToken()));
        headers = h;

        String url = "https://" + HelperUtil.getCmsEndpoint(false) + "/";
        // Same host as before: the existing client stays and only the header map changes.
        if (url.equals(baseUrl)) {
            return;
        }
        baseUrl = url;
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request.Builder request = chain.request().newBuilder();
            // Reads the field at send time, so later header refreshes reach this client too;
            // header() replaces any same-named header on the request.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
            return chain.proceed(request.build());
        }).build();
        retrofitService = new Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .callbackExecutor(r -> new Handler(Looper.getMainLooper()).post(r))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(VelriFenRetrofitService.class);
    }

    // 2xx -> onSuccess; an answered failure -> onFailure with the server's "message"; no answer -> onError
    public void requestAsync(Call<JsonObject> call, final SSHttpHandler handler) {
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    handler.onSuccess(response.body());
                    return;
                }
                // The HTTP reason phrase stays as the message if the error body is missing, is not
                // JSON or has no string "message".
                String message = response.message();
                try {
                    message = JsonParser.parseString(response.errorBody().string()).getAsJsonObject().get("message").getAsString();
                } catch (Exception ignored) {
                }
                handler.onFailure(message);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                handler.onError(t);
            }
        });
    }
}

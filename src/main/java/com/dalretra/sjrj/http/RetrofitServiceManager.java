/*
 * Keeps one Retrofit instance for the whole process. getInstance builds it on first use, reload
 * replaces it with a new OkHttp client, and create hands out service proxies bound to whichever
 * instance is current at that moment.
 */
package com.dalretra.sjrj.http;

import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.dalretra.sjrj.base.AppConstant;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The Retrofit client; reload() rebuilds it with the stored token in each request's header. */
public class RetrofitServiceManager {

    private static RetrofitServiceManager instance;
    private Retrofit retrofit;

    private RetrofitServiceManager() {
        reload();
    }

    /**
     * Synchronized, so two threads cannot both build the first instance.
     */
    public static synchronized RetrofitServiceManager getInstance() {
        if (instance == null) {
            instance = new RetrofitServiceManager();
        }
        return instance;
    }

    public void reload() {
        // Read once here and captured by the interceptor; a token saved later is not sent until
        // reload() runs again.
        final String token = SPUtils.getInstance().getString(AppConstant.TOKEN);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request.Builder request = chain.request().newBuilder();
                // SPUtils gives an empty string when the key is missing, and an empty token sends
                // no header at all.
                if (!token.isEmpty()) {
                    request.header(AppConstant.TOKEN, token);
                }
                return chain.proceed(request.build());
            }
        }).build();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        retrofit = new Retrofit.Builder()
                .baseUrl(AppConstant.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}

/*
 * Base for screens that call the server. Each instance gets an ApiService from the shared Retrofit
 * client and sends its calls through dealHttp, which unwraps the BaseHttpResponser envelope into a
 * single success or failure callback.
 */
package com.dalretra.sjrj.base;

import androidx.appcompat.app.AppCompatActivity;

import com.dalretra.sjrj.http.ApiService;
import com.dalretra.sjrj.http.BaseHttpResponser;
import com.dalretra.sjrj.http.RetrofitServiceManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseActivity extends AppCompatActivity {

    /**
     * Created when the activity is constructed, so it uses the client from the last
     * RetrofitServiceManager.reload(); a later reload does not change this instance.
     */
    protected ApiService apiService = RetrofitServiceManager.getInstance().create(ApiService.class);

    /**
     * Runs the call off the main thread. The listener is called on the main thread: onSuccess with
     * data when the envelope says success, else onFail with its msg or the connection's error.
     */
    protected void dealHttp(Call<BaseHttpResponser> call, final BaseHttpResponser.OnResultListener listener) {
        call.enqueue(new Callback<BaseHttpResponser>() {
            @Override
            public void onResponse(Call<BaseHttpResponser> call, Response<BaseHttpResponser> response) {
                BaseHttpResponser body = response.body();
                // Retrofit leaves the body null for a non-2xx answer or an empty body, so the HTTP
                // status message is passed on instead.
                if (body == null) {
                    listener.onFail(response.message());
                } else if (body.getCode() == BaseHttpResponser.SUCCESS) {
                    listener.onSuccess(body.getData());
                } else {
                    listener.onFail(body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<BaseHttpResponser> call, Throwable t) {
                // Network errors and JSON conversion failures land here; the message may be null.
                listener.onFail(t.getMessage());
            }
        });
    }
}

/*
 * Retrofit endpoints relative to AppConstant.BASE_URL; each one posts a JSON body and returns the
 * BaseHttpResponser envelope, and calls normally run through BaseActivity.dealHttp.
 */
package com.dalretra.sjrj.http;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {

    /** JSON: agentId, code (WeChat's auth code), productId, deviceId, deviceVersion. */
    @POST("api/wechat/login")
    Call<BaseHttpResponser> weChatLogin(@Body RequestBody body);

    /** JSON: userId. Data is the new token. */
    @POST("api/token/refresh")
    Call<BaseHttpResponser> refreshToken(@Body RequestBody body);
}

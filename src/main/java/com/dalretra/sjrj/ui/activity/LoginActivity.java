/*
 * Shows a login screen that requires ticking an agreement box before starting a WeChat login, then
 * exchanges the returned code for a session with the server. Tapping ivAgree flips the select flag
 * and its icon, and tapping llLogin checks that flag before calling WeChatService.openWeChatLogin.
 * A code posted as a String on the default EventBus is passed by onGetMessage to loginByWxOrQq. On
 * success the tokens and user id go into SPUtils, the HTTP client is rebuilt, "login" is broadcast
 * and the screen closes. The bus registration made in onCreate is released in onDestroy.
 */
package com.dalretra.sjrj.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.hjq.toast.ToastUtils;
import com.dalretra.sjrj.R;
import com.dalretra.sjrj.base.AppConstant;
import com.dalretra.sjrj.base.BaseActivity;
import com.dalretra.sjrj.http.ApiService;
import com.dalretra.sjrj.http.BaseHttpResponser;
import com.dalretra.sjrj.http.Entity.LoginEntity;
import com.dalretra.sjrj.http.RetrofitServiceManager;
import com.dalretra.sjrj.utils.DisplayUtil;
import com.dalretra.sjrj.wxapi.WeChatService;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity {

    private ImageView ivBack;
    private LinearLayout llLogin;
    /**
     * Whether the agreement box is ticked. It starts false, so login is refused until the user
     * taps ivAgree once; a second tap clears it again.
     */
    private boolean select;
    private ImageView ivAgree;
    private TextView tvAppPrivacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        ivBack = findViewById(R.id.iv_back);
        llLogin = findViewById(R.id.ll_login);
        tvAppPrivacy = findViewById(R.id.tv_app_privacy);
        ivAgree = findViewById(R.id.iv_agree);
        ivAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (select) {
                    ivAgree.setImageResource(R.drawable.icon_unselect);
                    select = false;
                } else {
                    ivAgree.setImageResource(R.drawable.icon_select);
                    select = true;
                }
            }
        });
        // Without LinkMovementMethod the ClickableSpans set below never receive taps. The
        // transparent highlight stops the tapped span from being shaded.
        tvAppPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        tvAppPrivacy.setHighlightColor(Color.TRANSPARENT);
        String content = "我已阅读并同意《隐私政策》和《用户协议》";
        final SpannableString privacy = new SpannableString(content);
        // 隐私协议
        ClickableSpan privacyClick = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(LoginActivity.this, WebActivity.class);
                intent.putExtra("url", AppConstant.PRIVATE_URL);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#4C94FF"));
                ds.setUnderlineText(false);
            }
        };

        // 用户协议
        ClickableSpan protocolClick = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(LoginActivity.this, WebActivity.class);
                intent.putExtra("url", AppConstant.PROTOCOL_URL);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#4C94FF"));
                ds.setUnderlineText(false);
            }
        };
        // The offsets depend on the exact text above. content has 20 characters, so protocolClick
        // covers 14 to 20 (the trailing 《用户协议》) and privacyClick covers 7 to 13 (《隐私政策》 with its
        // brackets). Editing the sentence shifts these ranges.
        privacy.setSpan(protocolClick, content.length() - 6, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        privacy.setSpan(privacyClick, content.length() - 13, content.length() - 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvAppPrivacy.setText(privacy);


        llLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!select) {
                    ToastUtils.show("请勾选隐私协议");
                    return;
                }
                WeChatService.GetInstance().openWeChatLogin();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Enlarges the touch area of the two small icons by 5 dp without changing their drawn
        // size.
        ClickUtils.expandClickArea(ivBack, DisplayUtil.dipToPx(5));
        ClickUtils.expandClickArea(ivAgree, DisplayUtil.dipToPx(5));

        EventBus.getDefault().register(this);
    }


    /**
     * Runs on the main thread. Every String posted on the default bus other than "login" is
     * treated as a login code, including strings other screens post. "login" is skipped because
     * loginByWxOrQq itself posts it on success.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(String code) {
        if (!code.equals("login")) {
            loginByWxOrQq(code);
        }
    }

    /**
     * Sends the code, together with agentId, productId and device details, as a JSON body to
     * weChatLogin through the inherited dealHttp helper.
     */
    private void loginByWxOrQq(String code) {

        Map<String, Object> map = new HashMap<>();
        map.put("agentId", 1);
        map.put("code", code);
        map.put("productId", "1747864113920094209");
        map.put("deviceId", DeviceUtils.getUniqueDeviceId());
        map.put("deviceVersion", DeviceUtils.getSDKVersionName());
        String toJson = GsonUtils.toJson(map);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), toJson);
        dealHttp(apiService.weChatLogin(requestBody), new BaseHttpResponser.OnResultListener() {
            @Override
            public void onSuccess(Object data) {

                // data arrives as an untyped object, so it is serialised back to JSON and parsed
                // into LoginEntity.
                LoginEntity loginEntity = GsonUtils.fromJson(GsonUtils.toJson(data), LoginEntity.class);
                // The token is saved first, then the client is rebuilt with reload(), and only
                // then is apiService recreated from it. This way later requests from this activity
                // use the rebuilt client.
                SPUtils.getInstance().put(AppConstant.TOKEN, loginEntity.getToken());
                RetrofitServiceManager.getInstance().reload();
                apiService = RetrofitServiceManager.getInstance().create(ApiService.class);
                SPUtils.getInstance().put("isLogin", true);
                SPUtils.getInstance().put("id", loginEntity.getId());
                SPUtils.getInstance().put("refreshToken", loginEntity.getRefreshToken());
                // Broadcasts "login" to other subscribers before closing; onGetMessage in this
                // class ignores that value.
                EventBus.getDefault().post("login");
                finish();
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops holding and calling this
        // finished activity.
        EventBus.getDefault().unregister(this);
    }
}

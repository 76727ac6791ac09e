/*
 * Receives WeChat's callback intent and passes it to the shared API handle, which dispatches it to
 * onReq or onResp. Any response closes the screen.
 */
package com.dalretra.sjrj.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/** WeChat's answer: a granted sign-in posts its auth code, which LoginActivity takes. */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatService.GetInstance().getApi().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Cancelled or denied sign-ins and responses of other kinds post nothing, so a screen
        // waiting for a code gets no event.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // Only the bare String is posted, so subscribers match it by a String parameter.
            EventBus.getDefault().post(((SendAuth.Resp) resp).code);
        }
        // Closes the screen after every response, whether or not a code was posted.
        finish();
    }
}

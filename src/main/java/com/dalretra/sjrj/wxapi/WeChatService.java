/*
 * Lazy singleton holding one WeChat SDK handle, registered with the app id when first created.
 * openWeChatLogin sends a sign-in request that asks for user info; the reply arrives through
 * WXEntryActivity.
 */
package com.dalretra.sjrj.wxapi;

import com.dalretra.sjrj.base.MyApplication;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** WeChat sign-in: WeChat answers to WXEntryActivity, which posts the auth code on EventBus. */
public class WeChatService {

    public static final String APP_ID = "wx6c8a3f2d1b4e5a70";

    private static WeChatService instance;
    private final IWXAPI api;

    private WeChatService() {
        api = WXAPIFactory.createWXAPI(MyApplication.getContext(), APP_ID, true);
        api.registerApp(APP_ID);
    }

    /**
     * synchronized so that two threads calling this first still build and register only one
     * handle.
     */
    public static synchronized WeChatService GetInstance() {
        if (instance == null) {
            instance = new WeChatService();
        }
        return instance;
    }

    public IWXAPI getApi() {
        return api;
    }

    public void openWeChatLogin() {
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for access to the user's profile, not only a silent sign-in.
        req.scope = "snsapi_userinfo";
        req.state = "login";
        api.sendReq(req);
    }
}

/*
 * Tests the login screen: the agreement box must be ticked, its two links open web pages, and a
 * WeChat code logs the user in. A local ApiServer is started before each test. WeChat's reply is
 * played by launching WXEntryActivity and handing it a SendAuth.Resp. Server answers come off the
 * main thread, so the test polls with waitFor, sleeping and idling in turn. Login state passes
 * through SPUtils keys (token, id, refreshToken, isLogin) and EventBus string events.
 */
package com.dalretra.sjrj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.dalretra.sjrj.base.AppConstant;
import com.dalretra.sjrj.ui.activity.LoginActivity;
import com.dalretra.sjrj.ui.activity.MainActivity;
import com.dalretra.sjrj.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import server.ApiServer;

public class LoginTest extends AppTestBase {

    @Before
    public void startServer() throws Exception {
        // Runs before each test, so the login and refresh calls below have a server to answer
        // them.
        ApiServer.start(ApiServer.PORT);
    }

    /** Lets the main thread run until the server's answer has been handled. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 250 rounds of 20 ms sleep plus a main-looper idle, about 5 s, so callbacks posted
        // from the network thread get run.
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            idle();
        }
        // The condition is checked once more, so a wait that runs out fails here.
        assertTrue(done.call());
    }

    /** WeChat's part: it answers the SendAuth request at WXEntryActivity. */
    private static void weChatAnswers(String code, int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.errCode = errCode;
        // Calls onResp directly, as the WeChat app would deliver it.
        launch(WXEntryActivity.class).onResp(resp);
        idle();
    }

    /** Taps the link on the text. */
    private static void tapSpan(TextView view, String text) {
        Spanned spanned = (Spanned) view.getText();
        int start = spanned.toString().indexOf(text);
        // Takes the ClickableSpan over the first character of the text; text that is missing gives
        // indexOf -1 and no span to tap.
        spanned.getSpans(start, start + 1, ClickableSpan.class)[0].onClick(view);
    }

    @Test
    public void theAgreementMustBeTickedAndItsPagesOpen() {
        LoginActivity login = launch(LoginActivity.class);
        View screen = login.getWindow().getDecorView();
        click(screen, R.id.ll_login);
        // Tapping login while unticked only shows this toast.
        assertEquals("请勾选隐私协议", toast());
        click(screen, R.id.iv_agree);
        assertEquals(R.drawable.icon_select, shadowOf(((ImageView) login.findViewById(R.id.iv_agree)).getDrawable()).getCreatedFromResId());
        click(screen, R.id.iv_agree);
        assertEquals(R.drawable.icon_unselect, shadowOf(((ImageView) login.findViewById(R.id.iv_agree)).getDrawable()).getCreatedFromResId());

        TextView privacy = login.findViewById(R.id.tv_app_privacy);
        tapSpan(privacy, "《用户协议》");
        // getNextStartedActivity removes the intent from Robolectric's queue, so next(login) below
        // sees the privacy page's start.
        assertEquals(AppConstant.PROTOCOL_URL, shadowOf(login).getNextStartedActivity().getStringExtra("url"));
        tapSpan(privacy, "《隐私政策》");
        Activity web = next(login);
        assertEquals(AppConstant.PRIVATE_URL, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        click(web.getWindow().getDecorView(), R.id.iv_back);
        assertTrue(web.isFinishing());
    }

    @Test
    public void weChatsCodeLogsInAndTheTokenRefreshes() throws Exception {
        MainActivity main = launch(MainActivity.class);
        final View screen = main.getWindow().getDecorView();
        tapText(screen, "我的");
        tapText(screen, "微信登录");
        // Builds the LoginActivity from the intent MainActivity started and runs it to resumed
        // with setup().
        final ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        click(login.get().getWindow().getDecorView(), R.id.iv_agree);
        click(login.get().getWindow().getDecorView(), R.id.ll_login);

        weChatAnswers("denied", BaseResp.ErrCode.ERR_AUTH_DENIED);
        // A fixed wait with no condition, giving any request from the denied answer time to land
        // before the check that nothing changed.
        Thread.sleep(300);
        idle();
        assertFalse(SPUtils.getInstance().getBoolean("isLogin") || login.get().isFinishing());
        weChatAnswers("wx-code-1", BaseResp.ErrCode.ERR_OK);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.get().isFinishing();
            }
        });
        login.pause().stop().destroy();
        final String token = SPUtils.getInstance().getString(AppConstant.TOKEN);
        String id = SPUtils.getInstance().getString("id");
        // A successful code must store token, id and refreshToken, none of them empty.
        assertFalse(token.isEmpty() || id.isEmpty() || SPUtils.getInstance().getString("refreshToken").isEmpty());
        assertTrue(SPUtils.getInstance().getBoolean("isLogin"));
        assertEquals("已登录", text(screen, R.id.tv_login));

        // The "refreshToken" string event asks for a new token; the wait ends once the stored
        // token differs.
        EventBus.getDefault().post("refreshToken");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !SPUtils.getInstance().getString(AppConstant.TOKEN).equals(token);
            }
        });
        // A refresh keeps the same user id.
        assertEquals(id, SPUtils.getInstance().getString("id"));

        // With an id the server does not know, the refresh must leave the token unchanged.
        SPUtils.getInstance().put("id", "no such user");
        String refreshed = SPUtils.getInstance().getString(AppConstant.TOKEN);
        EventBus.getDefault().post("refreshToken");
        Thread.sleep(300);
        idle();
        assertEquals(refreshed, SPUtils.getInstance().getString(AppConstant.TOKEN));
        // Confirms the earlier refresh really replaced the first token.
        assertNotEquals(token, refreshed);
    }
}

/*
 * Walks the refusal path of WelcomeActivity's privacy dialog. One 不同意 opens a prompt whose 查看协议
 * returns to the agreement. 仍不同意 leads to 要不要再想想？, which offers 再次查看 or 退出应用. Only that exit
 * finishes the activity, and isAgreePrivate stays false.
 */
package com.dalretra.sjrj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.dalretra.sjrj.ui.activity.WelcomeActivity;

import org.junit.Test;

public class WelcomeTest extends AppTestBase {

    @Test
    public void refusingTwiceAsksAgainThenQuits() {
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        Dialog privacy = dialog();
        View privacyView = privacy.getWindow().getDecorView();

        tapText(privacyView, "不同意");
        Dialog refused = dialog();
        // The privacy dialog stays up beneath each prompt.
        assertTrue(privacy.isShowing());
        assertEquals("您需要同意本隐私权政策才能继续\n使用本APP", text(refused.getWindow().getDecorView(), R.id.tv_title));
        tapText(refused.getWindow().getDecorView(), "查看协议");
        assertFalse(refused.isShowing());
        assertTrue(privacy.isShowing());

        tapText(privacyView, "不同意");
        tapText(dialog().getWindow().getDecorView(), "仍不同意");
        Dialog last = dialog();
        assertEquals("要不要再想想？", text(last.getWindow().getDecorView(), R.id.tv_title));
        // The last prompt has a title and hides its content line.
        assertEquals(View.GONE, last.findViewById(R.id.tv_content).getVisibility());
        tapText(last.getWindow().getDecorView(), "再次查看");
        assertFalse(welcome.isFinishing());
        assertTrue(privacy.isShowing());

        tapText(privacyView, "不同意");
        tapText(dialog().getWindow().getDecorView(), "仍不同意");
        tapText(dialog().getWindow().getDecorView(), "退出应用");
        assertTrue(welcome.isFinishing());
        // Quitting never stores agreement.
        assertFalse(SPUtils.getInstance().getBoolean("isAgreePrivate"));
    }
}

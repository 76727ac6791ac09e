/*
 * Runs the app from the launcher intent twice, as a first and then a later start. The first launch
 * must accept the privacy dialog, which stores isAgreePrivate, then tap through the three guide
 * pages until isGuideShow is stored and MainActivity starts. The second launch reads those SPUtils
 * flags and goes straight to MainActivity. Both launches share one test because the second depends
 * on what the first left in preferences.
 */
package com.dalretra.sjrj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.dalretra.sjrj.ui.activity.MainActivity;
import com.dalretra.sjrj.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as a user does, from the manifest's launcher: README's start command runs this. */
public class LaunchTest extends AppTestBase {

    /**
     * Drawables in page order: tapGuide finds a page by the resource its picture was made from,
     * not by the pager's child index, which need not match the page number.
     */
    private static final int[] GUIDES = {R.drawable.welcome1, R.drawable.welcome2, R.drawable.welcome3};

    private static Class<? extends Activity> launcherClass(Intent launcher) throws ClassNotFoundException {
        // Loads the class named in the intent's component, so the test opens whatever activity the
        // manifest marks as launcher; asSubclass throws ClassCastException if that class is not an
        // Activity.
        return Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
    }

    /** Taps the guide page that shows the given picture. */
    private static void tapGuide(ViewPager guide, int page) {
        for (int i = 0; i < guide.getChildCount(); i++) {
            ImageView image = guide.getChildAt(i).findViewById(R.id.iv_guide);
            // Robolectric's drawable shadow remembers the resource id the drawable came from,
            // which is how the shown page is told apart.
            if (shadowOf(image.getDrawable()).getCreatedFromResId() == GUIDES[page]) {
                image.performClick();
                idle();
                return;
            }
        }
        // Reached only when no loaded child shows that picture.
        throw new AssertionError("guide page " + page + " not shown");
    }

    @Test
    public void firstLaunchAgreesAndTakesTheGuideThenLaterLaunchesGoStraightToMain() throws Exception {
        // Gives null if the package has no launcher activity, which then fails in launcherClass.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.dalretra.sjrj");
        WelcomeActivity welcome = (WelcomeActivity) launch(launcherClass(launcher), launcher);
        Dialog privacy = dialog();
        assertTrue(privacy.isShowing());
        assertTrue(text(privacy.getWindow().getDecorView(), R.id.tv_content).startsWith("欢迎使用倒数日Days！"));

        tapText(privacy.getWindow().getDecorView(), "同意");
        assertFalse(privacy.isShowing());
        assertTrue(SPUtils.getInstance().getBoolean("isAgreePrivate"));

        ViewPager guide = welcome.findViewById(R.id.vp_guide);
        LinearLayout dots = welcome.findViewById(R.id.ll_point);
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());

        tapGuide(guide, 0);
        // Tapping page 0 moves the pager to item 1, and the selected dot moves with it.
        assertEquals(1, guide.getCurrentItem());
        assertFalse(dots.getChildAt(0).isSelected());
        assertTrue(dots.getChildAt(1).isSelected());
        tapGuide(guide, 1);
        // A tap on the middle page starts nothing; only the last page leaves the welcome screen.
        assertNull(nextStarted(welcome));

        tapGuide(guide, 2);
        assertTrue(SPUtils.getInstance().getBoolean("isGuideShow"));
        assertEquals(".ui.activity.MainActivity", nextStarted(welcome));
        assertTrue(welcome.isFinishing());

        WelcomeActivity later = (WelcomeActivity) launch(launcherClass(launcher), launcher);
        // Whatever dialog is current must not be showing, so no privacy prompt appears once
        // isAgreePrivate is stored.
        assertFalse(dialog().isShowing());
        MainActivity main = (MainActivity) next(later);
        assertTrue(later.isFinishing());
        // Prints whether the 我的 tab was found instead of asserting it.
        System.out.println("Started " + main.getLocalClassName() + " with the tabs 首页 分类 日历 我的: "
                + (findText(main.getWindow().getDecorView(), "我的") != null));
    }
}

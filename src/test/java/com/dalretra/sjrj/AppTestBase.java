/*
 * Shared Robolectric base for the screen tests. Before each test it empties SPUtils' cached
 * instances and the default preferences; after each test it drops EventBus's default instance, so
 * subscribers left from finished activities miss later posts. The helpers launch fully set-up
 * activities, follow started intents into new activities, read view texts, and click views. Each
 * click is followed by running queued main-thread work, so assertions see its result.
 */
package com.dalretra.sjrj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.dalretra.sjrj.bean.EventBean;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/** Fresh preferences and a fresh EventBus for each test, and ways to drive the screens as a user. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void resetStatics() throws Exception {
        // SPUtils keeps its instances in a static map that outlives a test; clearing it through
        // reflection makes the next getInstance build a fresh one.
        Field map = SPUtils.class.getDeclaredField("SP_UTILS_MAP");
        map.setAccessible(true);
        ((Map<?, ?>) map.get(null)).clear();
        // Stored keys such as events, category or isHomeGrid then start unset in every test.
        SPUtils.getInstance().clear();
    }

    @After
    public void dropSubscribers() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With the static field null, the next EventBus.getDefault() builds a new bus that has no
        // registrations.
        bus.set(null, null);
    }

    /** Runs what the main thread has to do, a layout pass included. */
    protected static void idle() {
        // Advances the paused main looper's clock by 20 ms and runs every task due by then, not
        // only tasks due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup drives the activity through create, start, resume and becoming visible; idle then
        // lets work it posted finish.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Starts the activity that the given one started last, as Android would. */
    protected static Activity next(Activity from) {
        // Robolectric removes the intent it returns, so the next call sees a later start; with
        // nothing started, intent is null and this throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // The intent itself is handed on, so extras such as bean reach the new activity.
            return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static String nextStarted(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Null means no activity was started, which tests use to check that a tap opened nothing.
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** The first visible view whose text is the given one, or null. */
    protected static TextView findText(View root, String text) {
        // isShown skips text inside hidden views, such as pages of other tabs, so only what a user
        // could see matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the visible text, or the list row or tab that holds it. */
    protected static void tapText(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no " + text + " shown");
        }
        // Climbs to the nearest ancestor with a click listener, such as a row's itemView; with
        // none found, the climb fails at the top of the tree.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static List<EventBean> storedEvents() {
        // Parses the whole stored events list; tests index it in insertion order.
        return GsonUtils.fromJson(SPUtils.getInstance().getString("events"), new TypeToken<List<EventBean>>() {
        }.getType());
    }
}

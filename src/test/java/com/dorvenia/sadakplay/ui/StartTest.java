/*
 * Walks the app's start chain from the package's launch intent: onboarding, then splash, then
 * home, and the shortcut taken once onboarding is recorded. Each screen is built through
 * Robolectric, and its controller is kept so the after hook can tear down any screen still alive.
 * Started intents are read from the application shadow. Because some work runs on other threads, a
 * polling helper advances the main looper's clock in small steps while real time passes.
 */
package com.dorvenia.sadakplay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatSpinner;
import android.widget.Button;
import android.widget.TextView;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.model.parse.WalletManager;
import com.dorvenia.sadakplay.ui.activities.MyHomeActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

/** The start chain from MyApplication and the manifest's launcher (MyOnboardActivity). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    private Activity launch() throws Exception {
        // The launcher activity named in the manifest, so each test enters the way a user would.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    private Activity start(Intent intent) throws Exception {
        // The class comes from the intent's component name, so the intent must be explicit; setup
        // runs create, start and resume with that intent.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        started.add(Robolectric.buildActivity(cls, intent).setup());
        return started.get(started.size() - 1).get();
    }

    // the screens leave the process-wide EventBus when they close
    @After
    public void closeScreens() {
        for (ActivityController<? extends Activity> screen : started) {
            if (!screen.get().isDestroyed()) screen.pause().stop().destroy();
        }
    }

    /** Runs the main looper's timers until the app starts an activity (or 30 s pass, its threads run meanwhile). */
    private Intent nextStarted() throws InterruptedException {
        // The 30 s limit is wall-clock time, not looper time: each round moves the looper 100 ms
        // and then sleeps 20 ms, so background threads get real time to post their results.
        long deadline = System.currentTimeMillis() + 30_000;
        while (shadowApp.peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
            looper.idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Peek leaves the intent queued and this get removes it; on timeout the queue is empty and
        // null is returned.
        return shadowApp.getNextStartedActivity();
    }

    /** The onboarding screen once its language selector shows (config or the 8 s timer). */
    private MyOnboardActivity onboarding() throws Exception {
        MyOnboardActivity onboard = (MyOnboardActivity) launch();
        // Nine seconds of looper time move past the 8 s timer, so the selector is shown even if
        // the config never arrives.
        looper.idleFor(Duration.ofSeconds(9));
        return onboard;
    }

    @Test
    public void firstStartReachesHome() throws Exception {
        MyOnboardActivity onboard = onboarding();
        AppCompatSpinner spinner = onboard.findViewById(R.id.language_spinner);
        spinner.setSelection(1);
        ((AppCompatCheckBox) onboard.findViewById(R.id.chkprivacy)).setChecked(true);
        ShadowView.clickOn(onboard.findViewById(R.id.btnGetStarted));
        Intent splash = nextStarted();
        assertEquals(MySplashActivity.class.getName(), splash.getComponent().getClassName());
        // By the time the splash intent is seen, the onboarded flag must already be saved; the
        // second-start test sets the same flag by hand.
        assertTrue(AppHelper.isUserOnboarded(app));

        start(splash);
        Intent home = nextStarted();
        assertEquals(MyHomeActivity.class.getName(), home.getComponent().getClassName());
        // Two more seconds of clock give any delayed second start from the splash a chance to
        // appear before the null check.
        looper.idleFor(Duration.ofSeconds(2));
        assertNull(shadowApp.getNextStartedActivity());   // the splash opens home once
        MyHomeActivity activity = (MyHomeActivity) start(home);
        looper.idle();
        assertEquals(4, ((TabLayout) activity.findViewById(R.id.tablayout)).getTabCount());
        // The label is compared with the whole-number balance of the activity's own wallet
        // handler, which is read by reflection.
        WalletManager wallet = ReflectionHelpers.getField(activity, "walletHandler");
        assertEquals("" + wallet.getWallet().getBalance().intValue(), ((TextView) activity.findViewById(R.id.wallet)).getText().toString());
    }

    @Test
    public void secondStartSkipsOnboarding() throws Exception {
        AppHelper.setUserOnboarded(app, true);
        Activity onboard = launch();
        // No looper time passes before this read: with the flag set, the launcher must start the
        // splash during its own setup.
        assertEquals(MySplashActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
        looper.idleFor(Duration.ofMillis(200));
        assertTrue(onboard.isFinishing());
    }

    // unticking the privacy box disables Get Started: a tap starts nothing
    @Test
    public void getStartedWithoutPrivacyIsRefused() throws Exception {
        MyOnboardActivity onboard = onboarding();
        ((AppCompatSpinner) onboard.findViewById(R.id.language_spinner)).setSelection(1);
        ((AppCompatCheckBox) onboard.findViewById(R.id.chkprivacy)).setChecked(false);
        Button getStarted = onboard.findViewById(R.id.btnGetStarted);
        assertFalse(getStarted.isEnabled());
        // A real down and up pair is sent instead of performClick, because performClick calls the
        // listener even on a disabled view, while touch dispatch honours the enabled state.
        getStarted.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        getStarted.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        looper.idleFor(Duration.ofSeconds(1));
        assertNull(shadowApp.getNextStartedActivity());
        // The refused tap must also leave the onboarded flag unset.
        assertFalse(AppHelper.isUserOnboarded(app));
    }
}

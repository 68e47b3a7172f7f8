package com.dorvenia.sadakplay;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.os.Looper;
import android.os.SystemClock;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/**
 * "Start the app" runner, run by hand (its name does not match surefire's default includes):
 *
 * <pre>mvn -q -B test -Dtest=AppLauncher</pre>
 *
 * Starts the manifest's LAUNCHER activity, lets the (paused) main looper run in real time so that timers fire,
 * follows every activity the app starts, and for each screen prints the activity class and its
 * visible texts and writes target/screens/NN-ActivityName.png. On the home screen it opens each tab
 * (NN-MyHomeActivity-tabN.png), then taps the first card.
 *
 * Optional: -Dlauncher.idleSeconds=5 (how long to wait for the next activity),
 * -Dlauncher.maxScreens=10, -Dlauncher.qualifiers=w411dp-h891dp-xxhdpi (overrides the @Config size).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real Skia rendering; LEGACY draws no text
@Config(qualifiers = "w360dp-h640dp-xhdpi") // phone-sized window, 720x1280 px
public class AppLauncher {

    private final StringBuilder log = new StringBuilder();

    private void say(String line) {
        System.out.println(line);
        log.append(line).append('\n');
    }

    @Test
    public void launch() throws Exception {
        String qualifiers = System.getProperty("launcher.qualifiers");
        if (qualifiers != null && !qualifiers.isEmpty()) {
            RuntimeEnvironment.setQualifiers(qualifiers);
        }
        File dir = new File(System.getProperty("basedir", "."), "target/screens");
        dir.mkdirs();
        File[] old = dir.listFiles();
        if (old != null) {
            for (File f : old) f.delete();
        }

        // Robolectric has already created the Application named in the manifest and called onCreate.
        Application app = RuntimeEnvironment.getApplication();
        say("Application: " + app.getClass().getName() + " (package " + app.getPackageName() + "), SDK "
            + android.os.Build.VERSION.SDK_INT + ", qualifiers " + RuntimeEnvironment.getQualifiers());

        try {
            run(app, dir);
        } finally {
            try (OutputStream txt = new FileOutputStream(new File(dir, "screens.txt"))) {
                txt.write(log.toString().getBytes("UTF-8"));
            }
        }
    }

    private void run(Application app, File dir) throws Exception {
        long idleMs = Long.getLong("launcher.idleSeconds", 5) * 1000;
        int maxScreens = Integer.getInteger("launcher.maxScreens", 10);
        ShadowApplication shadowApp = shadowOf(app);
        ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
        Intent intent = launchIntent(app);
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", intent);
        ActivityController<? extends Activity> previous = null;
        boolean toured = false;
        for (int n = 1; intent != null && n <= maxScreens; n++) {
            long t0 = System.nanoTime();
            ComponentName component = resolve(app, intent);
            if (component == null || !component.getPackageName().equals(app.getPackageName())) {
                say("Stop: the app started " + intent + ", which is not one of its own activities");
                break;
            }
            Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            long launchedAt = SystemClock.uptimeMillis();
            if (previous != null && !previous.get().isDestroyed()) previous.pause();
            controller.setup(); // create, start, postCreate, resume, visible (window attached)
            if (previous != null && !previous.get().isDestroyed()) {
                if (previous.get().isFinishing()) previous.stop().destroy();
                else previous.stop();
            }
            previous = controller;
            pass(mainLooper, 500); // layout/draw traversal and list item animations
            Activity activity = controller.get();

            String png = String.format("%02d-%s.png", n, cls.getSimpleName());
            say("");
            say("Screen " + n + ": " + cls.getName() + "  (title \"" + activity.getTitle() + "\")"
                + (activity.isFinishing() ? "  [finished itself during launch]" : ""));
            printTexts(activity.getWindow().getDecorView(), new Rect());
            long t1 = System.nanoTime();
            String how = save(activity, new File(dir, png));
            say("  -> " + (how.startsWith("no PNG") ? "" : "target/screens/" + png + " ") + "(" + how + "; launch " + (t1 - t0) / 1_000_000
                + " ms, capture " + (System.nanoTime() - t1) / 1_000_000 + " ms)");

            // Let the clock run (postDelayed timers fire) until the app starts another activity.
            intent = next(shadowApp, mainLooper, launchedAt + idleMs);
            // A form waiting for its user (onboarding): fill it in as a person would, once, and go on.
            if (intent == null && fillIn(activity.getWindow().getDecorView())) {
                intent = next(shadowApp, mainLooper, SystemClock.uptimeMillis() + idleMs);
            }
            // Home: look at each of its tabs as a user would, then open the first card's detail screen.
            if (intent == null && !toured && activity.findViewById(R.id.tablayout) instanceof TabLayout) {
                toured = true;
                TabLayout tabs = (TabLayout) activity.findViewById(R.id.tablayout);
                for (int i = tabs.getTabCount() - 1; i >= 0; i--) { // ends back on the first tab
                    tabs.getTabAt(i).select();
                    pass(mainLooper, 1000);
                    String tabPng = String.format("%02d-%s-tab%d.png", n, cls.getSimpleName(), i + 1);
                    say("  user opens tab " + (i + 1));
                    printTexts(activity.getWindow().getDecorView(), new Rect());
                    say("  -> target/screens/" + tabPng + " (" + save(activity, new File(dir, tabPng)) + ")");
                }
                View card = firstShown(activity.getWindow().getDecorView(), R.id.title_text);
                while (card != null && !card.hasOnClickListeners()) card = (View) card.getParent();
                if (card != null) {
                    say("  user taps the card of \"" + ((TextView) firstShown(card, R.id.title_text)).getText() + "\"");
                    card.performClick();
                    intent = next(shadowApp, mainLooper, SystemClock.uptimeMillis() + idleMs);
                }
            }
            if (intent != null) {
                say("  after " + (SystemClock.uptimeMillis() - launchedAt) + " ms it started " + intent
                    + (activity.isFinishing() ? " and finished" : ""));
            } else {
                say("  no further activity started within " + idleMs + " ms of its launch"
                    + (activity.isFinishing() ? " (the activity finished)" : ""));
            }
        }
    }

    /**
     * Runs the paused main looper until an activity start is recorded or the deadline (uptime ms) is
     * reached; returns that intent or null.
     */
    private static Intent next(ShadowApplication shadowApp, ShadowLooper looper, long deadline) throws InterruptedException {
        while (shadowApp.peekNextStartedActivity() == null) { // may already be there (started in onCreate)
            long now = SystemClock.uptimeMillis();
            if (now >= deadline) return null;
            pass(looper, Math.min(deadline - now, 20));
        }
        return shadowApp.getNextStartedActivity();
    }

    /**
     * Lets ms pass on the main looper as on a phone: SystemClock never runs ahead of the wall clock, so
     * the app's background threads (network, disk) finish within the wait as they would there.
     */
    private static void pass(ShadowLooper looper, long ms) throws InterruptedException {
        for (long end = SystemClock.uptimeMillis() + ms, now; (now = SystemClock.uptimeMillis()) < end; ) {
            long step = Math.min(end - now, 20);
            Thread.sleep(step);
            looper.idleFor(Duration.ofMillis(step)); // runs every task due by then
        }
    }

    /**
     * Picks the first real choice of each spinner still on its first item, ticks each box and
     * presses the form's button; only on a screen that has such a form. Returns whether it pressed.
     */
    private boolean fillIn(View root) {
        List<View> spinners = new java.util.ArrayList<>(), boxes = new java.util.ArrayList<>(), buttons = new java.util.ArrayList<>();
        collect(root, spinners, boxes, buttons);
        if (buttons.isEmpty() || (spinners.isEmpty() && boxes.isEmpty())) return false;
        for (View v : spinners) {
            android.widget.Spinner spinner = (android.widget.Spinner) v;
            spinner.setSelection(1);
            say("  user picks \"" + String.valueOf(spinner.getSelectedItem()) + "\"");
        }
        for (View v : boxes) {
            ((android.widget.CheckBox) v).setChecked(true);
            say("  user ticks the box");
        }
        android.widget.Button button = (android.widget.Button) buttons.get(0);
        say("  user presses \"" + button.getText() + "\"");
        button.performClick();
        return true;
    }

    private static View firstShown(View view, int id) {
        if (!view.isShown()) return null;
        if (view.getId() == id) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = firstShown(group.getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collect(View view, List<View> spinners, List<View> boxes, List<View> buttons) {
        if (!view.isShown()) return;
        if (view instanceof android.widget.Spinner && ((android.widget.Spinner) view).getCount() > 1
            && ((android.widget.Spinner) view).getSelectedItemPosition() <= 0) spinners.add(view);
        else if (view instanceof android.widget.CheckBox && !((android.widget.CheckBox) view).isChecked()) boxes.add(view);
        else if (view instanceof android.widget.Button && !(view instanceof android.widget.CompoundButton)) buttons.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), spinners, boxes, buttons);
        }
    }

    /** The manifest's MAIN/LAUNCHER activity, found through the PackageManager. */
    private static Intent launchIntent(Application app) {
        PackageManager pm = app.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(app.getPackageName());
        if (intent != null) return intent;
        Intent query = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = pm.queryIntentActivities(query, 0);
        if (found.isEmpty()) return null;
        return query.setClassName(app.getPackageName(), found.get(0).activityInfo.name)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private static ComponentName resolve(Application app, Intent intent) {
        if (intent.getComponent() != null) return intent.getComponent();
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }

    /** Visible, on-screen texts of the view tree, in drawing order. */
    private void printTexts(View view, Rect scratch) {
        if (!view.isShown() || !view.getGlobalVisibleRect(scratch)) return;
        CharSequence text = null;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
        } else if (view.getContentDescription() != null) {
            text = "[" + view.getContentDescription() + "]";
        }
        if (text != null && text.length() > 0) {
            String id = view.getId() != View.NO_ID && view.getId() > 0 ? "#" + idName(view) : "";
            say("  " + view.getClass().getSimpleName() + id + ": \"" + text + "\"");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i), scratch);
        }
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return Integer.toHexString(view.getId());
        }
    }

    /**
     * Screenshot of the activity's window. PixelCopy is shadowed by Robolectric: in NATIVE graphics
     * mode (and robolectric.pixelCopyRenderMode=hardware, the 4.18 default) it renders the view tree
     * through HardwareRenderer into an ImageReader, which also draws elevation shadows; otherwise
     * (or if it fails) fall back to a software View.draw(Canvas).
     */
    private static String save(Activity activity, File file) throws Exception {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        if (decor.getWidth() == 0 || decor.getHeight() == 0) { // e.g. finished in onCreate, never shown
            return "no PNG written: window is " + decor.getWidth() + "x" + decor.getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        final int[] result = {-1};
        String how = "PixelCopy";
        try {
            PixelCopy.request(window, bitmap, r -> result[0] = r, new Handler(Looper.getMainLooper()));
            shadowOf(Looper.getMainLooper()).idle(); // delivers the PixelCopy callback
        } catch (RuntimeException e) {
            how = "PixelCopy failed: " + e;
        }
        if (result[0] != PixelCopy.SUCCESS) {
            bitmap.eraseColor(0);
            decor.draw(new Canvas(bitmap));
            how += ", used View.draw";
        }
        try (OutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        return decor.getWidth() + "x" + decor.getHeight() + " " + how;
    }
}

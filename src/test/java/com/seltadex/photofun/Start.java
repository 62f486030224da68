package com.seltadex.photofun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.PlayStoreBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of starting the app, with Robolectric standing for Android: the Play Store's
 * billing stand-in answers the bind intent, the manifest's launcher activity starts, the main
 * looper runs until the app starts its next activity, and that one starts as Android would. Each
 * screen is written to target/screens/ as a PNG. Run it with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Has the Play Store's billing service, as the stand-in, answer the app's bind intent. */
    public static PlayStoreBillingService installPlayStore() {
        Application app = RuntimeEnvironment.getApplication();
        PlayStoreBillingService store = new PlayStoreBillingService(app);
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), store);
        return store;
    }

    /** Runs the main looper, 100 ms at a time, until the app starts an activity (60 s at most). */
    public static Intent runUntilNextActivity() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // 600 rounds of 100 ms is 60 s of looper time; the 5 ms sleeps give background threads
        // real time.
        for (int i = 0; i < 600; i++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            // Real time for background threads before their posted work is run.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        throw new AssertionError("the app started no activity");
    }

    @Test
    public void start() throws Exception {
        installPlayStore();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> first = launch(launcher);
        screenshot(first.get());

        Intent next = runUntilNextActivity();
        // Paused before the next activity starts and stopped after it, as Android does.
        first.pause();
        ActivityController<? extends Activity> second = launch(next);
        first.stop();
        // Destroyed only if the first activity finished itself.
        if (first.get().isFinishing()) {
            first.destroy();
        }
        screenshot(second.get());
    }

    private static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        // The class named by the intent's component.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        // Runs what setup posted before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static void screenshot(Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The decor view must be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        visibleTexts(root, texts);
        System.out.println(activity.getClass().getSimpleName() + " " + texts + " -> " + file);
    }

    private static void visibleTexts(View view, List<String> texts) {
        // Hidden TextViews are left out, and so is text under a hidden parent, as isShown checks
        // the ancestors too.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

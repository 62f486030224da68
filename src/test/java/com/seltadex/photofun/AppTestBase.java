package com.seltadex.photofun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.android.vending.billing.PlayStoreBillingService;
import com.seltadex.photofun.ads.HAds;
import com.seltadex.photofun.apprating.HAppRater;
import com.seltadex.photofun.globals.App;
import com.seltadex.photofun.gpstore.CSkus;
import com.seltadex.photofun.ui.activities.AImageAdjusting;
import com.seltadex.photofun.ui.activities.AMain;
import com.seltadex.photofun.ui.activities.ASplashscreen;
import com.seltadex.photofun.ui.activities.AShareImage;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the app's static state reset, the billing stand-in bound, the app started
 * as Start starts it, and the main looper run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected App app;
    protected PlayStoreBillingService store;

    @Before
    public void resetApp() {
        // Singletons and the default EventBus are cleared, so each test builds fresh ones.
        ReflectionHelpers.setStaticField(HAds.class, "sInstance", null);
        ReflectionHelpers.setStaticField(HAppRater.class, "sInstance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // Each SKU goes back to not owned with no store info, so a purchase made in one test
        // unlocks nothing in the next.
        for (CSkus sku : CSkus.values()) {
            sku.setIsNotOwned();
            sku.setStoreInfo(null, null);
        }
        AMain.DECOR_RES_ID = 0;
        AImageAdjusting.m_BitmapFinal = null;
        AShareImage.CURRENTLY_CREATED_IMAGE_PATH = null;
        app = (App) RuntimeEnvironment.getApplication();
        // Bound before any activity starts, so the app's billing bind finds a service.
        store = Start.installPlayStore();
    }

    /** Starts the app from its splash screen and follows it to the main screen. */
    protected ActivityController<AMain> startApp() throws InterruptedException {
        // The splash is set up, then the looper runs until it starts its next screen; the splash
        // pauses before the main screen is set up and is stopped and destroyed after, in the order
        // Android follows when switching.
        ActivityController<ASplashscreen> splash = Robolectric.buildActivity(ASplashscreen.class).setup();
        Intent next = Start.runUntilNextActivity();
        splash.pause();
        ActivityController<AMain> main = Robolectric.buildActivity(AMain.class, next).setup();
        splash.stop().destroy();
        // Two seconds of looper time let work the main screen delayed run before the test looks at
        // it.
        runFor(2000);
        return main;
    }

    /** Puts the app in the background, then brings it back. */
    protected static void leaveAndComeBack(ActivityController<? extends Activity> screen) {
        screen.pause().stop();
        screen.restart().resume();
        idle();
    }

    protected static void idle() {
        // Runs only what is due now, without moving the clock; runFor moves it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void runFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, letting background tasks finish (5 s at most). */
    protected static void runUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            // The sleep gives background threads time to work; idle then delivers whatever they
            // posted to the main thread.
            Thread.sleep(10);
            idle();
        }
        // Checked once more, so a condition met on the last round still passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }

    protected static long now() {
        return SystemClock.uptimeMillis();
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The labels of the event hits of that category, in order. */
    protected List<String> eventLabels(String category) {
        List<String> labels = new ArrayList<>();
        for (Map<String, String> hit : app.getTracker().getSentHits()) {
            // A hit whose category matches but has no &el entry adds a null label.
            if (category.equals(hit.get("&ec"))) {
                labels.add(hit.get("&el"));
            }
        }
        return labels;
    }

    protected static int interstitialsShown() {
        // Each log line under that tag counts as one interstitial shown.
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }
}

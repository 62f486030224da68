/*
 * Starts ASplashscreen under Robolectric with a chosen active network, store contents and ad
 * behaviour, then checks the way out to AMain: the intent and flags that open it, how long the
 * splash stays, and what it logs under the connection-type and interstitial-time categories.
 * Billing answers come from the store field set up by AppTestBase. Tests that silence the ad
 * remove HAds' listener between create() and start(), so the splash must fall back on its
 * 15-second timeout. assertMainOpened is the common end of most tests: it runs the clock until the
 * next activity starts, then checks it.
 */
package com.seltadex.photofun.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.seltadex.photofun.AppTestBase;
import com.seltadex.photofun.Start;
import com.seltadex.photofun.analytics.HGA;
import com.seltadex.photofun.ads.HAds;
import com.seltadex.photofun.gpstore.CSkus;
import com.seltadex.photofun.gpstore.HGPStore;
import com.seltadex.photofun.ui.activities.AMain;
import com.seltadex.photofun.ui.activities.ASplashscreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.Collections;

public class SplashscreenTest extends AppTestBase {

    private void setNetwork(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    private static NetworkInfo connected(int type) {
        // A connected, available NetworkInfo of the given type, with subtype 0.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }

    /**
     * start is the time taken before the splash was built, and atLeast is the minimum stay in
     * milliseconds. With start 0 and atLeast 2000, for example, the check passes only if main
     * opens at 2000 ms or later. Callers that pass 0 check only where the splash leads.
     */
    private void assertMainOpened(ActivityController<ASplashscreen> splash, long start, long atLeast) throws InterruptedException {
        Intent next = Start.runUntilNextActivity();
        assertEquals(AMain.class.getName(), next.getComponent().getClassName());
        // assertEquals on the whole flag set, so any extra flag on the intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        assertTrue(splash.get().isFinishing());
        assertTrue(now() - start >= atLeast);
    }

    @Test
    public void startsThroughBillingAndInterstitialToMain() throws Exception {
        setNetwork(connected(ConnectivityManager.TYPE_WIFI));
        long start = now();
        ActivityController<ASplashscreen> splash = Robolectric.buildActivity(ASplashscreen.class).setup();

        assertMainOpened(splash, start, 2000);
        // Once the ad has closed, the request's timeout neither opens main again nor reports.
        runFor(15000);
        assertEquals(null, nextStarted());
        assertEquals(Collections.singletonList("wifi"), eventLabels(HGA.CATEG_CONN_TYPE));
        assertEquals(Collections.singletonList("time"), eventLabels(HGA.CATEG_INTERSTITIAL_TIME));
        assertEquals(1, interstitialsShown());
        // With nothing set in the store, neither product comes back owned.
        assertFalse(CSkus.NO_ADS.isOwned());
        assertFalse(CSkus.PACK.isOwned());
    }

    @Test
    public void connectionTypeFollowsTheActiveNetwork() {
        // The mobile and missing networks each log one label, while ethernet logs none, so the
        // list holds just two entries. Each case builds its own splash.
        Object[][] cases = {
                {connected(ConnectivityManager.TYPE_MOBILE), "3G"},
                {null, "no connection"},
                {connected(ConnectivityManager.TYPE_ETHERNET), null},
        };
        for (Object[] c : cases) {
            setNetwork((NetworkInfo) c[0]);
            Robolectric.buildActivity(ASplashscreen.class).setup();
        }
        assertEquals(Arrays.asList("3G", "no connection"), eventLabels(HGA.CATEG_CONN_TYPE));
    }

    @Test
    public void storePurchasesAndPricesReachTheSkus() throws Exception {
        store.setProduct(CSkus.NO_ADS.sku, "1,99 €", "No more ads");
        store.setPurchase(CSkus.NO_ADS.sku, "no-ads-token");
        ActivityController<ASplashscreen> splash = Robolectric.buildActivity(ASplashscreen.class).setup();

        assertMainOpened(splash, now(), 0);
        // Ownership arrives after main has opened, so the test runs the clock until the flag flips
        // instead of checking at once.
        runUntil(CSkus.NO_ADS::isOwned);
        assertEquals("1,99 €", CSkus.NO_ADS.getPriceWithCurrency());
        assertEquals("no-ads-token", CSkus.NO_ADS.getPurchaseToken());
        // Owning NO_ADS turns ads off, while PACK stays unowned because only NO_ADS was set.
        assertFalse(HGPStore.isAdEnabled());
        assertFalse(CSkus.PACK.isOwned());
    }

    @Test
    public void withNoAdsOwnedNoInterstitialIsRequested() throws Exception {
        CSkus.NO_ADS.setIsOwned(true, "no-ads-token");
        long start = now();
        ActivityController<ASplashscreen> splash = Robolectric.buildActivity(ASplashscreen.class).setup();

        // The two-second minimum stay holds even with no ad to wait for.
        assertMainOpened(splash, start, 2000);
        assertEquals(0, interstitialsShown());
        assertTrue(eventLabels(HGA.CATEG_INTERSTITIAL_TIME).isEmpty());
    }

    @Test
    public void withoutAnAdAnswerTheTimeoutOpensMain() throws Exception {
        long start = now();
        ActivityController<ASplashscreen> splash = Robolectric.buildActivity(ASplashscreen.class).create();
        // Removing the listener after create() but before start() leaves the ad's loaded report
        // unheard, so main opens only on the 15000 ms timeout.
        HAds.instance().removeAdListener();
        splash.start().resume().visible();

        assertMainOpened(splash, start, 15000);
        assertEquals(Collections.singletonList("time"), eventLabels(HGA.CATEG_INTERSTITIAL_TIME));
        // The last hit's event value is the wait in whole seconds: 15000 ms gives "15".
        assertEquals("15", app.getTracker().getSentHits().get(app.getTracker().getSentHits().size() - 1).get("&ev"));
    }

    @Test
    public void withoutGooglePlayTheDialogLeadsOnToMain() throws Exception {
        // Binding to the billing service fails, so the splash cannot reach the store.
        shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        ActivityController<ASplashscreen> splash = Robolectric.buildActivity(ASplashscreen.class).create();
        HAds.instance().removeAdListener();
        splash.start().resume().visible();
        // 16 s is past the 15 s ad timeout, yet nothing has started: the no-Google-Play dialog
        // holds the way to main until its positive button is tapped.
        runFor(16000);
        assertEquals(null, shadowOf(app).peekNextStartedActivity());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(com.seltadex.photofun.R.string.inapps_no_gp_connection_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertMainOpened(splash, now(), 0);
    }

    @Test
    public void aSplashThatIsNotTheTaskRootFinishesAtOnce() {
        ActivityController<ASplashscreen> splash = Robolectric.buildActivity(ASplashscreen.class);
        // isTaskRoot is set before setup so the splash sees it at creation. It then finishes at
        // once and logs no connection type.
        shadowOf(splash.get()).setIsTaskRoot(false);
        splash.setup();

        assertTrue(splash.get().isFinishing());
        assertTrue(eventLabels(HGA.CATEG_CONN_TYPE).isEmpty());
    }
}

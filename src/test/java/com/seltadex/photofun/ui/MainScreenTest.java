/*
 * Tests the main screen: opening the chooser, the banner and its height, the store link, the
 * remove-ads purchase and the rate popup. Each test starts the app through the base class and
 * clicks screen or dialog buttons. It then checks the started intents, the banner's state and the
 * count of interstitials shown. Several startApp calls in one test count as several launches, and
 * the rate popup depends on that count.
 */
package com.seltadex.photofun.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.seltadex.photofun.AppTestBase;
import com.seltadex.photofun.R;
import com.seltadex.photofun.gpstore.CSkus;
import com.seltadex.photofun.ui.activities.AImageChooser;
import com.seltadex.photofun.ui.activities.AMain;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

public class MainScreenTest extends AppTestBase {

    /**
     * Reads the main screen's private bannerH field, the banner height the screen keeps.
     */
    private static int bannerH(Activity screen) {
        return ReflectionHelpers.getField(screen, "bannerH");
    }

    private static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Idles after the click, so work posted by the dialog has run before any check.
     */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    @Test
    public void startOpensTheChooserAndTheBannerIsShown() throws Exception {
        AMain main = startApp().get();

        ViewGroup container = main.findViewById(R.id.banner_container);
        assertTrue(container.getChildAt(0) instanceof AdView);
        // The container must be laid out with a height, and bannerH must equal that height.
        assertTrue(container.getHeight() > 0);
        assertEquals(container.getHeight(), bannerH(main));

        main.findViewById(R.id.a_main_start_button).performClick();
        Intent next = nextStarted();
        assertEquals(AImageChooser.class.getName(), next.getComponent().getClassName());
        // assertEquals compares the whole flag set, so no other flag may be added.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags());
    }

    @Test
    public void moreAppsOpensTheStoreWithoutAnInterstitialOnReturn() throws Exception {
        ActivityController<AMain> main = startApp();
        // A count taken before the store visit; only the change in it is checked.
        int shown = interstitialsShown();

        main.get().findViewById(R.id.a_main_more_apps_btn).performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://search?q=pub:RESERVOIR%20DEV", store.getDataString());

        // The first return after the store visit shows no interstitial; the second return shows
        // one.
        leaveAndComeBack(main);
        assertEquals(shown, interstitialsShown());
        leaveAndComeBack(main);
        assertEquals(shown + 1, interstitialsShown());
    }

    @Test
    public void removeAdsBuysNoAdsOnlyWhenTheStoreSellsIt() throws Exception {
        // The store lists the product with a price, and the dialog's buy button quotes it.
        store.setProduct(CSkus.NO_ADS.sku, "0,99 €", "No more ads");
        AMain main = startApp().get();
        View banner = main.findViewById(R.id.banner);

        main.findViewById(R.id.banner_remove_ads_btn).performClick();
        AlertDialog dialog = latestDialog();
        assertEquals("Buy for 0,99 €", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // With no purchase set up, buying starts no purchase flow, and the banner stays visible.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertNull(shadowOf(main).getLastIntentSenderRequest());
        assertFalse(CSkus.NO_ADS.isOwned());
        assertEquals(View.VISIBLE, banner.getVisibility());

        store.setPurchase(CSkus.NO_ADS.sku, "no-ads-token");
        main.findViewById(R.id.banner_remove_ads_btn).performClick();
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentSenderRequest purchase = shadowOf(main).getLastIntentSenderRequest();
        purchase.send();
        Intent purchaseScreen = nextStarted();
        // The purchase screen's intent is passed back as the OK result of the request.
        shadowOf(main).callOnActivityResult(purchase.requestCode, Activity.RESULT_OK, purchaseScreen);

        assertTrue(CSkus.NO_ADS.isOwned());
        assertEquals(View.GONE, banner.getVisibility());
        // Owning no-ads hides the banner and sets its stored height to zero.
        assertEquals(0, bannerH(main));
    }

    @Test
    public void ratePopupShowsFromTheThirdLaunchUntilAnswered() throws Exception {
        startApp();
        startApp();
        // No popup appears on the first two launches.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ActivityController<AMain> third = startApp();
        AlertDialog rate = latestDialog();
        assertTrue(rate.isShowing());
        // Rating opens the app's store page, and coming back from it shows no interstitial.
        click(rate, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.seltadex.photofun", nextStarted().getDataString());
        int shown = interstitialsShown();
        leaveAndComeBack(third);
        assertEquals(shown, interstitialsShown());

        // Clearing the recorded dialogs lets the next check see only a new one; once answered, the
        // popup does not show on the fourth launch.
        ShadowAlertDialog.reset();
        startApp();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void neverStopsTheRatePopup() throws Exception {
        startApp();
        startApp();
        startApp();
        // Declining also ends the popup: after the reset, the next launch shows none.
        click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);

        ShadowAlertDialog.reset();
        startApp();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}

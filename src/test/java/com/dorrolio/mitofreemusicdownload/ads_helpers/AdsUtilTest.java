/*
 * Drives AdsUtil through the launcher and search activities, with ad SDKs that answer loads with
 * failure or no fill. The tests cover the banner fallback order, when the start interstitial is
 * shown, the interstitial throttle, preloads scheduled on AdsUtil's handler thread, skipping an
 * inactive platform, and SHOW_ADS switched off. State lives in statics such as
 * AdsUtil.LAST_SHOW_DATE_INTERSTITIAL_ADS, the platform orders and the AppConstants flags.
 * Robolectric's paused looper only runs posted work when idle() or idleFor advances its clock,
 * which lets the tests assert at exact virtual times.
 */
package com.dorrolio.mitofreemusicdownload.ads_helpers;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorrolio.mitofreemusicdownload.AppConstants;
import com.dorrolio.mitofreemusicdownload.AppTestBase;
import com.dorrolio.mitofreemusicdownload.MusicApplication;
import com.dorrolio.mitofreemusicdownload.MusicSearchActivity;
import com.dorrolio.mitofreemusicdownload.R;
import com.startapp.sdk.ads.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdsUtilTest extends AppTestBase {

    /**
     * Moves the main looper's clock forward by the duration and runs every task that falls due
     * inside it.
     */
    private static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    @Test
    public void homeScreenGetsTheFallbackBannerAndTheStartInterstitialAndReleasesOnDestroy() throws Exception {
        // Only create() is run here, so bannersAttachedWhileStarting can drive the rest of startup
        // and collect each view attached to the banner container along the way.
        ActivityController<? extends Activity> home = buildLauncher().create();
        // admob and facebook fail, the StartApp banner is taken down when it fails, and ironsource fails last.
        List<View> attached = bannersAttachedWhileStarting(home);
        idle();
        // Exactly one banner was ever attached, a StartApp Banner. After it failed it was removed:
        // the container is empty and bannerViewGroup is null again.
        assertEquals(1, attached.size());
        assertTrue(attached.get(0) instanceof Banner);
        assertEquals(0, ((RelativeLayout) home.get().findViewById(R.id.relativeLayoutAdsContainer)).getChildCount());
        AdsUtil ads = MusicApplication.adsUtilInstance;
        assertNull(ads.bannerViewGroup);

        // The start interstitial is due between 2.9 s and 3.1 s of virtual time after this point.
        // Neither check holds if it fires earlier or later.
        idleFor(Duration.ofMillis(2900));
        assertNull(AdsUtil.LAST_SHOW_DATE_INTERSTITIAL_ADS);
        idleFor(Duration.ofMillis(200));
        assertNotNull(AdsUtil.LAST_SHOW_DATE_INTERSTITIAL_ADS);

        // Destroying the home screen must end AdsUtil's handler thread.
        home.pause().stop().destroy();
        idle();
        assertFalse(ads.handlerThread.isAlive());
    }

    @Test
    public void scheduledInterstitialsAreThrottledAndEveryChainStopsAtItsEnd() throws Exception {
        Activity home = startLauncher().get();
        idleFor(Duration.ofSeconds(5));
        AdsUtil ads = MusicApplication.adsUtilInstance;

        // 39 s ago is inside the throttle, so a throttled call shows nothing. The very same Date
        // object stays in place.
        Date recent = new Date(System.currentTimeMillis() - 39_000);
        AdsUtil.LAST_SHOW_DATE_INTERSTITIAL_ADS = recent;
        ads.showInterstitialAd(home, true);
        idleFor(Duration.ofSeconds(1));
        assertSame(recent, AdsUtil.LAST_SHOW_DATE_INTERSTITIAL_ADS);

        // Passing false skips the throttle, so the ad is shown despite the recent date.
        ads.showInterstitialAd(home, false);
        idleFor(Duration.ofSeconds(1));
        assertTrue(AdsUtil.LAST_SHOW_DATE_INTERSTITIAL_ADS.after(recent));

        // 71 s ago is past the throttle, so even the throttled call shows.
        Date old = new Date(System.currentTimeMillis() - 71_000);
        AdsUtil.LAST_SHOW_DATE_INTERSTITIAL_ADS = old;
        ads.showInterstitialAd(home, true);
        idleFor(Duration.ofSeconds(1));
        assertTrue(AdsUtil.LAST_SHOW_DATE_INTERSTITIAL_ADS.after(old));

        // Each order is walked through its no-fill answers and ends without running past it.
        ads.loadAndShowInterstitialFromFirstAvailable(home, 0);
        ads.showRewarded(home);
        ads.loadRewarded(home, true, false);
        idleFor(Duration.ofSeconds(1));
        // A still-busy main looper would mean some chain kept rescheduling itself after its order
        // ran out.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void aLoadAndShowLeavesTheNextCloseItsDelayedPreload() throws Exception {
        Activity home = startLauncher().get();
        idleFor(Duration.ofSeconds(5));
        AdsUtil ads = MusicApplication.adsUtilInstance;
        // Preloads are posted to the handler thread's looper, not the main one, so that is the
        // queue inspected.
        ShadowLooper background = shadowOf(ads.handlerThread.getLooper());

        // A close schedules a preload, a load-and-show cancels it, and the next close schedules one again.
        ads.loadInterstitialAd(home, false, true);
        ads.loadAndShowInterstitialFromFirstAvailable(home, 0);
        ads.loadInterstitialAd(home, false, true);
        // Anything other than ZERO means a task is still pending, so the preload from the last
        // close survived the load-and-show in between.
        assertNotEquals(Duration.ZERO, background.getNextScheduledTaskTime());
        // Clears the interstitial preload, so the check below can only see the rewarded one.
        ads.stopInterstitialHandler();

        ads.loadRewarded(home, false, true);
        ads.loadAndShowRewardedFromFirstAvailable(home, 0);
        ads.loadRewarded(home, false, true);
        assertNotEquals(Duration.ZERO, background.getNextScheduledTaskTime());
    }

    @Test
    public void anInactivePlatformIsPassedOverInEveryChain() throws Exception {
        Activity home = startLauncher().get();
        idleFor(Duration.ofSeconds(5));
        AdsUtil ads = MusicApplication.adsUtilInstance;
        AdsUtil.IS_STARTAPP_ACTIVE = false;
        // With every order naming only the inactive platform, every chain has nothing to try.
        AdsUtil.AD_PLATFORMS_SORT_BANNER = AdsUtil.AD_PLATFORMS_SORT_INTERSTITIAL = AdsUtil.AD_PLATFORMS_SORT_REWARDED = "startapp";

        ads.showBanner();
        ads.loadAndShowInterstitialFromFirstAvailable(home, 0);
        ads.loadAndShowRewardedFromFirstAvailable(home, 0);
        // Nothing is asked of it: no banner is attached and no load answers.
        assertEquals(0, ((RelativeLayout) home.findViewById(R.id.relativeLayoutAdsContainer)).getChildCount());
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void showAdsOffLoadsAndShowsNothing() throws Exception {
        // Set before launch, so startup already sees ads turned off.
        AppConstants.SHOW_ADS = false;
        Activity home = startLauncher().get();
        idleFor(Duration.ofSeconds(5));
        assertEquals(0, ((RelativeLayout) home.findViewById(R.id.relativeLayoutAdsContainer)).getChildCount());
        assertNull(AdsUtil.LAST_SHOW_DATE_INTERSTITIAL_ADS);

        // The search screen must leave its own banner container empty and show no interstitial as
        // well.
        MusicSearchActivity search = Robolectric.buildActivity(MusicSearchActivity.class).setup().get();
        idleFor(Duration.ofSeconds(1));
        assertEquals(0, ((RelativeLayout) search.findViewById(R.id.relativeLayoutAdsContainer)).getChildCount());
        assertNull(AdsUtil.LAST_SHOW_DATE_INTERSTITIAL_ADS);
    }
}

package com.dorrolio.mitofreemusicdownload.ads_helpers;

import android.app.Activity;
import android.os.Looper;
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

import java.time.Duration;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdsUtilTest extends AppTestBase {

    private static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    @Test
    public void homeScreenGetsTheFallbackBannerAndTheStartInterstitialAndReleasesOnDestroy() throws Exception {
        ActivityController<? extends Activity> home = startLauncher();
        RelativeLayout container = home.get().findViewById(R.id.relativeLayoutAdsContainer);
        idle();
        // admob and facebook fail, the StartApp banner stays, and ironsource fails last.
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof Banner);
        AdsUtil ads = MusicApplication.adsUtilInstance;
        assertNull(ads.bannerViewGroup);

        idleFor(Duration.ofMillis(2900));
        assertNull(AdsUtil.LAST_SHOW_DATE_INTERSTITIAL_ADS);
        idleFor(Duration.ofMillis(200));
        assertNotNull(AdsUtil.LAST_SHOW_DATE_INTERSTITIAL_ADS);

        home.pause().stop().destroy();
        idle();
        assertFalse(ads.handlerThread.isAlive());
    }

    @Test
    public void scheduledInterstitialsAreThrottledAndEveryChainStopsAtItsEnd() throws Exception {
        Activity home = startLauncher().get();
        idleFor(Duration.ofSeconds(5));
        AdsUtil ads = MusicApplication.adsUtilInstance;

        Date recent = new Date(System.currentTimeMillis() - 39_000);
        AdsUtil.LAST_SHOW_DATE_INTERSTITIAL_ADS = recent;
        ads.showInterstitialAd(home, true);
        idleFor(Duration.ofSeconds(1));
        assertSame(recent, AdsUtil.LAST_SHOW_DATE_INTERSTITIAL_ADS);

        ads.showInterstitialAd(home, false);
        idleFor(Duration.ofSeconds(1));
        assertTrue(AdsUtil.LAST_SHOW_DATE_INTERSTITIAL_ADS.after(recent));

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
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void showAdsOffLoadsAndShowsNothing() throws Exception {
        AppConstants.SHOW_ADS = false;
        Activity home = startLauncher().get();
        idleFor(Duration.ofSeconds(5));
        assertEquals(0, ((RelativeLayout) home.findViewById(R.id.relativeLayoutAdsContainer)).getChildCount());
        assertNull(AdsUtil.LAST_SHOW_DATE_INTERSTITIAL_ADS);

        MusicSearchActivity search = Robolectric.buildActivity(MusicSearchActivity.class).setup().get();
        idleFor(Duration.ofSeconds(1));
        assertEquals(0, ((RelativeLayout) search.findViewById(R.id.relativeLayoutAdsContainer)).getChildCount());
        assertNull(AdsUtil.LAST_SHOW_DATE_INTERSTITIAL_ADS);
    }
}

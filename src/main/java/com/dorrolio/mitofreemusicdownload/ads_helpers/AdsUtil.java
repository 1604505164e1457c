/*
 * Shows ads from four SDKs (Audience Network, AdMob, StartApp and ironSource) in three formats:
 * banners, interstitials and rewarded videos. Each format has a comma-separated priority list of
 * platform names. The show paths walk that list by index, and a platform that fails or is switched
 * off hands over to the next index through an AdLoadListener whose retry is posted to the UI
 * thread. Static fields hold the configuration and the click and time counters that all instances
 * share. Each instance owns its loaded ad objects, its attached banner, and a background
 * HandlerThread that delays preloads. initAdPlatforms must run before any StartApp interstitial
 * call, because it creates the StartAppAd objects.
 */
package com.dorrolio.mitofreemusicdownload.ads_helpers;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.BannerListener;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import java.util.Date;
import java.util.Random;

public class AdsUtil {
    /**
     * Used to post fallback retries with runOnUiThread, to build StartApp and ironSource banners,
     * and as the activity passed to IronSource.init.
     */
    AppCompatActivity activity;
    /**
     * Passed to SDK initialisation and to the constructors of the Audience Network, AdMob and
     * StartApp ad objects.
     */
    Context context;

    /**
     * Compared with equals against each entry of the sort strings, so an entry must match exactly:
     * split(",") does not trim, and "admob, facebook" yields " facebook", which matches none of
     * these names.
     */
    interface AdPlatformsNames {
        String FACEBOOK = "facebook";
        String ADMOB = "admob";
        String STARTAPP = "startapp";
        String IRONSOURCE = "ironsource";
    }

    /**
     * The only keys getPlatformSortByFormat recognises; any other string gives an empty platform
     * array.
     */
    interface AdFormatNames {
        String INTERSTITIAL = "interstitial";
        String BANNER = "banner";
        String REWARDED = "rewarded";
    }


    // admob ads id
    public static String ADMOB_APP_ID = "";
    /**
     * These start empty. enableTest overwrites all three, and because they are static the change
     * applies to every instance.
     */
    public static String ADMOB_INTERSTITIAL = "";
    public static String ADMOB_BANNER = "";
    public static String ADMOB_REWARDED = "";


    // facebook ads id
    public static String FACEBOOK_APP_ID = "";
    /**
     * Read only when a new Audience Network banner, interstitial or rewarded object is built, so a
     * change takes effect from the next load.
     */
    public static String FACEBOOK_INTERSTITIAL = "";
    public static String FACEBOOK_BANNER = "";
    public static String FACEBOOK_REWARDED = "";

    /**
     * Handed to AdSettings.addTestDevice by enableTest; it is null unless set before that call.
     */
    public static String TEST_DEVICE_ID;
    /**
     * Read only in initAdPlatforms, and only when the matching platform flag is true.
     */
    public static String STARTAPP_APP_ID = "";
    public static String IRONSOURCE_APP_ID = "";



    // ads config
    public static boolean SHOW_ADS = false; // false value will disable ads in the project
    /**
     * Facebook uses a "banned" flag whose sense is the opposite of the three "active" flags, so
     * checks negate it differently. AudienceNetworkAds.initialize still runs whenever SHOW_ADS is
     * true, whatever this flag says.
     */
    public static boolean IS_FACEBOOK_ADS_BANNED = false;
    /**
     * Each flag is read at the moment of the check, so turning one off stops new loads and shows
     * for that platform but leaves an ad that is already loaded in memory.
     */
    public static boolean IS_ADMOB_ACTIVE = true;
    public static boolean IS_STARTAPP_ACTIVE = true;
    public static boolean IS_IRONSOURCE_ACTIVE = true;

    /**
     * When true, closing any shown interstitial or rewarded ad schedules a delayed preload. It
     * also makes showInterstitialAd and showRewarded look for an already loaded ad before starting
     * a new load.
     */
    public static boolean AUTOLOAD_INTERSTITIAL = true;
    /**
     * Multiplied by 1000 for postDelayed, so 20 means 20000 ms. The rewarded preload delay reuses
     * this same value.
     */
    public static int AUTOLOAD_INTERSTITIAL_DELAY = 20; // in seconds
    /**
     * With onlyScheduled, an interstitial is shown only when more than MIN plus randomInt(RANDOM)
     * seconds have passed since the last show. randomInt(30) gives 0..29, so with these values the
     * threshold falls between 40 and 69 seconds.
     */
    public static int INTERSTITIAL_MIN_SECONDS = 40;
    public static int INTERSTITIAL_RANDOM_SECONDS = 30;

    /**
     * Index 0 is tried first in the interstitial fallback chain. These strings are public and
     * static, so reassigning one reorders the chain for every instance.
     */
    public static String AD_PLATFORMS_SORT_INTERSTITIAL = AdPlatformsNames.IRONSOURCE +","+ AdPlatformsNames.ADMOB + ","+ AdPlatformsNames.FACEBOOK +","+ AdPlatformsNames.STARTAPP;
    public static String AD_PLATFORMS_SORT_BANNER = AdPlatformsNames.ADMOB + ","+ AdPlatformsNames.FACEBOOK +","+ AdPlatformsNames.STARTAPP +","+ AdPlatformsNames.IRONSOURCE;
    /**
     * Facebook is absent from this default rewarded order, so the facebook branches in the
     * rewarded loops match nothing unless the string is changed.
     */
    public static String AD_PLATFORMS_SORT_REWARDED = AdPlatformsNames.IRONSOURCE + ","+ AdPlatformsNames.ADMOB + ","+ AdPlatformsNames.STARTAPP;


    // global vars
    public static int CURRENT_CLICK = 0;
    /**
     * Set equal to CURRENT_CLICK each time showInterstitialAd records a show.
     */
    public static int LAST_ADS_SHOWED_CLICK = 0;
    /**
     * Null until the first recorded show. While it is null the time gate is skipped, so the first
     * scheduled interstitial always passes.
     */
    public static Date LAST_SHOW_DATE_INTERSTITIAL_ADS = null;


    // banner vars
    RelativeLayout bannerContainerView;
    /**
     * The banner view this instance last attached. It is set to null when a banner load fails and
     * in destroy.
     */
    ViewGroup bannerViewGroup = null;

    /**
     * The field initialiser has already created handlerThread when this body runs. Both handlers
     * share its single looper, so delayed interstitial and rewarded preloads run one after the
     * other on that thread, and each only hops to the UI thread to start loads.
     */
    public AdsUtil(AppCompatActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
        handlerThread.start();
        loadInterstitialHandler = new Handler(handlerThread.getLooper());
        loadRewardedHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * After destroy calls quitSafely, this looper no longer runs posted runnables, so an instance
     * is not meant to schedule preloads after destroy.
     */
    HandlerThread handlerThread = new HandlerThread("adsutil-handler-thread");
    private Handler loadInterstitialHandler;
    private Handler loadRewardedHandler;

    /**
     * Guards against scheduling a second delayed preload while one is pending. It is cleared when
     * the runnable fires or when the matching stop method runs.
     */
    private boolean isRunningLoadInterstitialHandler = false;
    private boolean isRunningLoadRewardedHandler = false;


    /**
     * Passing null removes every pending runnable and message on this handler, which cancels a
     * delayed preload that is waiting, so the next one may be scheduled.
     */
    public void stopInterstitialHandler()
    {
        loadInterstitialHandler.removeCallbacksAndMessages(null);
        isRunningLoadInterstitialHandler = false;
    }

    /**
     * Same as stopInterstitialHandler, but for the rewarded preload handler and its guard flag.
     */
    public void stopRewardedHandler()
    {
        loadRewardedHandler.removeCallbacksAndMessages(null);
        isRunningLoadRewardedHandler = false;
    }

    /**
     * False for facebook while it is banned, and for another platform while it is not active.
     */
    private boolean isPlatformActive(String platform)
    {
        // A name not listed here returns true. Callers then find no matching branch for it, so
        // nothing is loaded and no onError is raised for that entry.
        return !(platform.equals(AdPlatformsNames.FACEBOOK) && IS_FACEBOOK_ADS_BANNED)
                && !(platform.equals(AdPlatformsNames.ADMOB) && !IS_ADMOB_ACTIVE)
                && !(platform.equals(AdPlatformsNames.IRONSOURCE) && !IS_IRONSOURCE_ACTIVE)
                && !(platform.equals(AdPlatformsNames.STARTAPP) && !IS_STARTAPP_ACTIVE);
    }


    /**
     * When SHOW_ADS is false, no SDK is initialised, yet both StartAppAd objects are still created
     * below. ironSource is initialised with the activity for all three ad units.
     */
    public void initAdPlatforms()
    {
        if(SHOW_ADS) {
            AudienceNetworkAds.initialize(context);

            if(IS_ADMOB_ACTIVE) {
                MobileAds.initialize(context);
            }
            if(IS_STARTAPP_ACTIVE) {
                StartAppSDK.init(context, STARTAPP_APP_ID, true);
                // Turns off StartApp's own splash and automatic interstitials, so StartApp ads
                // appear only when this class asks for them.
                StartAppAd.disableSplash();

                StartAppAd.disableAutoInterstitial();
            }
            if(IS_IRONSOURCE_ACTIVE) {
                IronSource.init(activity, IRONSOURCE_APP_ID, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.BANNER, IronSource.AD_UNIT.REWARDED_VIDEO);
            }
        }

        // isStartappInterstitialLoaded dereferences startAppAd without a null check, so this line
        // must run before any StartApp interstitial load, show or readiness call.
        this.startAppAd = new StartAppAd(context);
        this.startAppAdRewarded = new StartAppAd(context) ;
    }

    /**
     * Must run before ads are loaded, because each ad unit id is read when its ad object is built.
     * It changes the static AdMob ids for every instance.
     */
    public void enableTest()
    {
        AdSettings.addTestDevice(TEST_DEVICE_ID);

        ADMOB_INTERSTITIAL = "ca-app-pub-3940256099942544/1033173712";
        ADMOB_BANNER = "ca-app-pub-3940256099942544/6300978111";
        ADMOB_REWARDED = "ca-app-pub-3940256099942544/5224354917";

        StartAppSDK.setTestAdsEnabled(true);
    }

    public void setBannerContainerView(RelativeLayout bannerContainerView) {
        this.bannerContainerView = bannerContainerView;
    }

    /**
     * Static, so clicks counted from any screen share one counter.
     */
    public static void increaseCurrentClick()
    {
        CURRENT_CLICK ++;
    }

    /**
     * "Loaded" here means the view is attached to a parent. A banner that has loaded but is
     * detached returns false, and so does null.
     */
    public boolean isBannerLoaded(ViewGroup view) {
        return view != null && view.getParent() != null;
    }

    /**
     * Returns true only when a detach actually happened, which lets callers tell an attached view
     * from a missing one.
     */
    public boolean removeBannerViewIfExists(ViewGroup view) {
        if (isBannerLoaded(view)) {
            ((ViewGroup) view.getParent()).removeView(view);
            return true;
        }
        return false;
    }

    /**
     * Builds a fresh array from the current static string on each call, so a change to a sort
     * string affects the next chain step straight away.
     */
    public String[] getPlatformSortByFormat(String format)
    {
        if(format.equals(AdFormatNames.INTERSTITIAL))
        {
            return AD_PLATFORMS_SORT_INTERSTITIAL.split(",");
        }
        else if(format.equals(AdFormatNames.BANNER))
        {
            return AD_PLATFORMS_SORT_BANNER.split(",");
        }
        else if(format.equals(AdFormatNames.REWARDED))
        {
            return AD_PLATFORMS_SORT_REWARDED.split(",");
        }

        return new String[] {};
    }


    /**
     * Starts the banner chain at the first platform in AD_PLATFORMS_SORT_BANNER.
     */
    public void showBanner() {
        showBanner(0);
    }

    /**
     * index must be below the sort array's length. Callers pass 0 or an index+1 that onError has
     * checked against the length.
     */
    public void showBanner(int index) {
        if(!AdsUtil.SHOW_ADS)
        {
            return;
        }

        // A banner that is already attached is detached and added to bannerContainerView again.
        // This moves it into the current container, for example after setBannerContainerView has
        // been given a new layout, without loading a new ad.
        if (isBannerLoaded(bannerViewGroup)) {
            removeBannerViewIfExists(bannerViewGroup);
            bannerContainerView.addView(bannerViewGroup);

            return;
        }


        String[] bannerPlatformsSort = getPlatformSortByFormat(AdFormatNames.BANNER);
        // With the default "admob,facebook,startapp,ironsource", index 0 is admob. If it fails,
        // onError posts showBanner(1) for facebook, and so on. After ironsource at index 3 fails,
        // 4 > 4 is false, so the chain stops and no banner is shown.
        String platform = bannerPlatformsSort[index];





        AdLoadListener adLoadListener = new AdLoadListener() {
            @Override
            void onError(String error) {
                // Cleared before the retry so the retried call does not find a stale banner at its
                // isBannerLoaded check.
                bannerViewGroup = null;

                if (bannerPlatformsSort.length > (index+1))
                {
                    // The retry adds views, which Android allows only on the UI thread, so it is
                    // posted there instead of running inline.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showBanner(index+1);
                        }
                    });
                }
            }
        };

        // A banned or inactive platform is passed over like one that failed to load.
        if(!isPlatformActive(platform))
        {
            // Called directly, but the retry is still posted, so skipping several inactive
            // platforms does not deepen the call stack.
            adLoadListener.onError(platform + " is not active");
            return;
        }

        if(platform.equals(AdPlatformsNames.FACEBOOK)) {
            showFacebookBanner(adLoadListener);
        }
        else if(platform.equals(AdPlatformsNames.ADMOB))
        {
            showAdmobBanner(adLoadListener);
        }
        else if(platform.equals(AdPlatformsNames.IRONSOURCE))
        {
            showIronSourceBanner(adLoadListener);
        }
        else if(platform.equals(AdPlatformsNames.STARTAPP))
        {
            showStartappBanner(adLoadListener);
        }
    }

    private void showFacebookBanner(AdLoadListener adLoadListener) {
        // A fixed 50 dp tall Audience Network banner, built with the application-supplied
        // FACEBOOK_BANNER id.
        com.facebook.ads.AdView facebookBannerAdView = new com.facebook.ads.AdView(context, FACEBOOK_BANNER, com.facebook.ads.AdSize.BANNER_HEIGHT_50);

        com.facebook.ads.AdListener listener = new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("AdsUtil", "facebook banner load error>>"+adError.getErrorCode() +" >> "+ adError.getErrorMessage());

                if(adLoadListener != null)
                {
                    adLoadListener.onError("facebook banner error >> "+adError.getErrorCode()+" >> "+adError.getErrorMessage());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Added only after a successful load, so a failure leaves the container untouched.
                bannerContainerView.addView(facebookBannerAdView);

                bannerViewGroup = facebookBannerAdView;
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        facebookBannerAdView.setAdListener(listener);
        facebookBannerAdView.loadAd();
    }

    private void showAdmobBanner(AdLoadListener adLoadListener) {
        final com.google.android.gms.ads.AdView admobAdView = new com.google.android.gms.ads.AdView(context);
        // AdMob requires the size and unit id to be set before loadAd is called.
        admobAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        admobAdView.setAdUnitId(ADMOB_BANNER);

        admobAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                Log.d("AdsUtil", "admob interstitial load error>>");

                if(adLoadListener != null)
                {
                    adLoadListener.onError("admob banner error >> "+errorCode);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // Wrap-content and centred horizontally, the same placement the StartApp and
                // ironSource banners use.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                bannerContainerView.addView(admobAdView, params);

                bannerViewGroup = admobAdView;
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        admobAdView.loadAd(adRequest);
    }

    /**
     * onReceiveAd does nothing because the banner is already attached by the time an ad arrives.
     */
    private void showStartappBanner(final AdLoadListener adLoadListener)
    {
        // StartApp banners are attached immediately below, before any ad is received, and taken
        // down again if it fails.
        Banner banner = new Banner(activity, new BannerListener(){

            @Override
            public void onReceiveAd(View view) {

            }

            @Override
            public void onFailedToReceiveAd(View view) {
                // Detaches the failed banner. bannerViewGroup still points to it until the
                // fallback listener's onError sets it to null.
                removeBannerViewIfExists((ViewGroup) view);
                if(adLoadListener != null) {
                    adLoadListener.onError("startapp banner error >> ");
                }
            }

            @Override
            public void onImpression(View view) {

            }

            @Override
            public void onClick(View view) {

            }
        });


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerContainerView.addView(banner, params);

        // Recorded at once, so a second showBanner before StartApp answers finds this view
        // attached and only moves it.
        bannerViewGroup = banner;
    }

    private void showIronSourceBanner(final AdLoadListener adLoadListener)
    {
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // The layout is created now but added to the container only when the banner loads.
        final IronSourceBannerLayout bannerAdView = IronSource.createBanner(activity, ISBannerSize.BANNER);
        bannerAdView.setBannerListener(new com.ironsource.mediationsdk.sdk.BannerListener() {
            @Override
            public void onBannerAdLoaded() {
                // Detaching first lets a repeated load callback add the same layout again. addView
                // throws IllegalStateException for a child that already has a parent.
                removeBannerViewIfExists(bannerAdView);
                bannerContainerView.addView(bannerAdView, params);

                bannerViewGroup = bannerAdView;
            }

            @Override
            public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
                Log.d("AdsUtil", "ironsource banner error >> "+ ironSourceError.getErrorCode()+ " >> " + ironSourceError.getErrorMessage());

                if(adLoadListener != null) {
                    adLoadListener.onError("ironsource banner error >> "+ ironSourceError.getErrorCode()+ " >> " + ironSourceError.getErrorMessage());
                }
            }

            @Override
            public void onBannerAdClicked() {

            }

            @Override
            public void onBannerAdScreenPresented() {

            }

            @Override
            public void onBannerAdScreenDismissed() {

            }

            @Override
            public void onBannerAdLeftApplication() {

            }
        });
        // The result arrives in the listener above, which either attaches the layout or hands over
        // to the next platform.
        IronSource.loadBanner(bannerAdView);
    }

    /**
     * Releases the ad objects and the banner. After it runs, startAppAd is null and the handler
     * thread has quit, so the instance should not be used again.
     */
    public void destroy() {
        if(this.facebookInterstitialAd != null)
        {
            this.facebookInterstitialAd.destroy();
        }

        if(this.facebookRewardedVideoAd != null)
        {
            this.facebookRewardedVideoAd.destroy();
            this.facebookRewardedVideoAd = null;
        }

        // AdMob objects are only dropped here, so a later readiness check sees null and reports
        // not loaded.
        this.admobInterstitial = null;
        this.admobRewardedAd = null;

        this.removeBannerViewIfExists(this.bannerViewGroup);
        this.bannerViewGroup = null;

        // With startAppAd set to null, any later StartApp interstitial readiness check would
        // dereference null.
        this.startAppAd = null;
        this.startAppAdRewarded = null;

        if(handlerThread != null) {
            handlerThread.quitSafely();
        }

        // Removes any runnable still queued on the handlers and clears both guard flags.
        stopInterstitialHandler();
        stopRewardedHandler();

    }

    /**
     * Works in two phases. First it shows any interstitial that is already loaded, in sort order
     * and whatever the index. Only if none is ready does it load the platform at index with
     * show-on-load. Each fallback step repeats phase one, so an ad that finished preloading in the
     * meantime wins over the next load.
     */
    public void loadAndShowInterstitialFromFirstAvailable(Activity currentActivity, int index)
    {
        String[] interstitialPlatformsSort = getPlatformSortByFormat(AdFormatNames.INTERSTITIAL);
        boolean isLoadedAndShown = false;
        for(String platform : interstitialPlatformsSort)
        {
            // Facebook is gated only by the banned flag. The other three check their active flag
            // together with readiness.
            if(platform.equals(AdPlatformsNames.FACEBOOK) && !IS_FACEBOOK_ADS_BANNED)
            {
                if(isFacebookInterstitialLoaded()) {
                    showFacebookInterstitialAd(currentActivity);

                    isLoadedAndShown = true;
                    break;
                }
            }
            else if(platform.equals(AdPlatformsNames.ADMOB))
            {
                if(IS_ADMOB_ACTIVE && isAdmobInterstitialLoaded()) {
                    showAdmobInterstitialAd(currentActivity);

                    isLoadedAndShown = true;
                    break;
                }
            }
            else if(platform.equals(AdPlatformsNames.IRONSOURCE))
            {
                if(IS_IRONSOURCE_ACTIVE && isIronSourceInterstitialLoaded()) {
                    showIronSourceInterstitialAd(currentActivity);

                    isLoadedAndShown = true;
                    break;
                }
            }
            else if(platform.equals(AdPlatformsNames.STARTAPP))
            {
                if(IS_STARTAPP_ACTIVE && isStartappInterstitialLoaded()) {
                    showStartappInterstitialAd(currentActivity);

                    isLoadedAndShown = true;
                    break;
                }
            }
        }

        if(isLoadedAndShown)
        {
            // mean we already loaded and showed
            return;
        }

        // With the default "ironsource,admob,facebook,startapp", index 0 loads ironSource and
        // shows it when ready. On failure, index 1 loads admob, and so on up to index 3.
        String platform = interstitialPlatformsSort[index];

        AdLoadListener adLoadListener = new AdLoadListener() {
            @Override
            void onError(String error) {

                // Stops once index+1 reaches the list length, so when the last platform fails
                // nothing is shown.
                if (interstitialPlatformsSort.length > (index+1))
                {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadAndShowInterstitialFromFirstAvailable(currentActivity, index+1);
                        }
                    });
                }
            }
        };



        // Cancels a pending delayed preload so it cannot start extra loads while this show-on-load
        // request runs. It also resets the guard so a later preload can be scheduled.
        stopInterstitialHandler();

        // A banned or inactive platform is passed over like one that failed to load.
        if(!isPlatformActive(platform))
        {
            adLoadListener.onError(platform + " is not active");
            return;
        }

        if(platform.equals(AdPlatformsNames.FACEBOOK)) {
            loadFacebookInterstitialAd(currentActivity, true, adLoadListener);
        }
        else if(platform.equals(AdPlatformsNames.ADMOB))
        {
            loadAdmobInterstitialAd(currentActivity, true, adLoadListener);
        }
        else if(platform.equals(AdPlatformsNames.IRONSOURCE))
        {
            loadIronSourceInterstitialAd(currentActivity, true, adLoadListener);
        }
        else if(platform.equals(AdPlatformsNames.STARTAPP))
        {
            loadStartappInterstitialAd(currentActivity, true, adLoadListener);
        }
    }

    /**
     * Works in one of three modes. With showAfterLoaded it hands off to the fallback chain from
     * index 0 and ignores isDelayed. With isDelayed it schedules one deferred preload of every
     * active platform. Otherwise it starts those preloads at once. Preloads run in parallel, are
     * not shown, and have no listener, so a failure does not chain.
     */
    public void loadInterstitialAd(final Activity currentActivity, final boolean showAfterLoaded, boolean isDelayed) {
        if(!AdsUtil.SHOW_ADS)
        {
            return;
        }

        if(showAfterLoaded)
        {
            this.loadAndShowInterstitialFromFirstAvailable(currentActivity, 0);
            return;
        }

        if(isDelayed)
        {
            // While a preload is already pending, a new delayed request is dropped instead of
            // pushing the timer back.
            if(!isRunningLoadInterstitialHandler) {
                stopInterstitialHandler();
                isRunningLoadInterstitialHandler = true;

                loadInterstitialHandler.postDelayed(() -> {
                    // Cleared inside the runnable so the next delayed request can schedule again.
                    isRunningLoadInterstitialHandler = false;

                    // The delay runs on the background thread, but the SDK load calls are made on
                    // the UI thread through the activity field.
                    activity.runOnUiThread(() -> {
                        // showAfterLoaded is always false here, because a true value returned
                        // earlier. These loads only fill the cache for the next show.
                        if (!IS_FACEBOOK_ADS_BANNED && !isFacebookInterstitialLoaded()) {
                            loadFacebookInterstitialAd(currentActivity, showAfterLoaded, null);
                        }

                        if (IS_ADMOB_ACTIVE && !isAdmobInterstitialLoaded()) {
                            loadAdmobInterstitialAd(currentActivity, showAfterLoaded, null);
                        }

                        if (IS_IRONSOURCE_ACTIVE && !isIronSourceInterstitialLoaded()) {
                            loadIronSourceInterstitialAd(currentActivity, showAfterLoaded, null);
                        }

                        if (IS_STARTAPP_ACTIVE && !isStartappInterstitialLoaded()) {
                            loadStartappInterstitialAd(currentActivity, showAfterLoaded, null);
                        }
                    });
                }, AdsUtil.AUTOLOAD_INTERSTITIAL_DELAY * 1000);
            }


        }
        else {
            // Each platform that is active and not yet loaded starts its own load now. Platforms
            // that are already loaded are left alone.
            if (!IS_FACEBOOK_ADS_BANNED && !isFacebookInterstitialLoaded()) {
                loadFacebookInterstitialAd(currentActivity, showAfterLoaded, null);
            }

            if (IS_ADMOB_ACTIVE && !isAdmobInterstitialLoaded()) {
                loadAdmobInterstitialAd(currentActivity, showAfterLoaded, null);
            }

            if (IS_IRONSOURCE_ACTIVE && !isIronSourceInterstitialLoaded()) {
                loadIronSourceInterstitialAd(currentActivity, showAfterLoaded, null);
            }

            if (IS_STARTAPP_ACTIVE && !isStartappInterstitialLoaded()) {
                loadStartappInterstitialAd(currentActivity, showAfterLoaded, null);
            }
        }
    }

    /**
     * With onlyScheduled, the time gate can block the call, and then nothing is loaded or shown.
     * Otherwise the work is posted 100 ms later on the calling thread's Looper. new Handler()
     * throws when the calling thread has no Looper, and the catch below prints that.
     */
    public void showInterstitialAd(final Activity currentActivity, boolean onlyScheduled)
    {
        if(!AdsUtil.SHOW_ADS)
        {
            return;
        }

        try {
            boolean isEnoughTimePassed = true;

            if(onlyScheduled && LAST_SHOW_DATE_INTERSTITIAL_ADS != null)
            {
                Date currentDate = new Date();
                // Both values are milliseconds since the epoch, so this is the elapsed time since
                // the last recorded show.
                long differenceInTime = currentDate.getTime() - LAST_SHOW_DATE_INTERSTITIAL_ADS.getTime(); // difference in milliseconds

                // Integer division truncates, so 69.9 s counts as 69.
                long differenceInSeconds= (differenceInTime / 1000);
                // A fresh random value is drawn on every call, so the same elapsed time can pass
                // on one call and be blocked on the next.
                int randomSeconds = AdsUtil.randomInt(AdsUtil.INTERSTITIAL_RANDOM_SECONDS);

                // Uses <=, so an elapsed time equal to the threshold is still blocked. For
                // example, a last show 50 s ago with random 12 gives a threshold of 52, and 50 <=
                // 52 blocks it.
                if (differenceInSeconds <= (randomSeconds+AdsUtil.INTERSTITIAL_MIN_SECONDS)) {
                    isEnoughTimePassed = false;
                }
            }



            if(isEnoughTimePassed) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // When AUTOLOAD_INTERSTITIAL is false, this check is skipped and the chain
                        // below, whose own first phase looks for a ready ad as well, runs
                        // directly.
                        if(AdsUtil.AUTOLOAD_INTERSTITIAL)
                        {
                            // check if any ad already loaded
                            String[] interstitialPlatformsSort = getPlatformSortByFormat(AdFormatNames.INTERSTITIAL);
                            boolean isLoadedAndShown = false;
                            for(String platform : interstitialPlatformsSort)
                            {
                                if(platform.equals(AdPlatformsNames.FACEBOOK) && !IS_FACEBOOK_ADS_BANNED)
                                {
                                    if(isFacebookInterstitialLoaded()) {
                                        showFacebookInterstitialAd(currentActivity);

                                        isLoadedAndShown = true;

                                        break;
                                    }
                                }
                                else if(platform.equals(AdPlatformsNames.ADMOB))
                                {
                                    if(IS_ADMOB_ACTIVE && isAdmobInterstitialLoaded())
                                    {
                                        showAdmobInterstitialAd(currentActivity);

                                        isLoadedAndShown = true;

                                        break;
                                    }
                                }
                                else if(platform.equals(AdPlatformsNames.IRONSOURCE))
                                {
                                    if(IS_IRONSOURCE_ACTIVE && isIronSourceInterstitialLoaded())
                                    {
                                        showIronSourceInterstitialAd(currentActivity);

                                        isLoadedAndShown = true;

                                        break;
                                    }
                                }
                                else if(platform.equals(AdPlatformsNames.STARTAPP))
                                {
                                    if(IS_STARTAPP_ACTIVE && isStartappInterstitialLoaded())
                                    {
                                        showStartappInterstitialAd(currentActivity);

                                        isLoadedAndShown = true;

                                        break;
                                    }
                                }
                            }

                            if(isLoadedAndShown)
                            {
                                // The show time and click count are recorded only on this path and
                                // on the load path below.
                                AdsUtil.LAST_ADS_SHOWED_CLICK = AdsUtil.CURRENT_CLICK;
                                AdsUtil.LAST_SHOW_DATE_INTERSTITIAL_ADS = new Date();

                                return;
                            }
                            // check if any ad already loaded END
                        }

                        // nothing ready to show, so load and show now
                        loadAndShowInterstitialFromFirstAvailable(currentActivity, 0);

                        // Recorded as soon as the chain starts. Loading is asynchronous, so the
                        // time is set even if every platform later fails and nothing is shown.
                        AdsUtil.LAST_ADS_SHOWED_CLICK = AdsUtil.CURRENT_CLICK;
                        AdsUtil.LAST_SHOW_DATE_INTERSTITIAL_ADS = new Date();

                    }
                }, 100);
            }
        }
        catch(Exception e)
        {
            // Catches only errors raised while this method runs. An exception inside the posted
            // runnable happens later and is not caught here.
            e.printStackTrace();
        }
    }



    // interstitial vars
    private InterstitialAd admobInterstitial;
    /**
     * The current Audience Network interstitial. It is replaced by each load that finds no valid
     * loaded ad.
     */
    private com.facebook.ads.InterstitialAd facebookInterstitialAd;
    /**
     * The StartApp interstitial object. Rewarded StartApp ads use a separate object, so the two
     * readiness states stay apart.
     */
    private StartAppAd startAppAd;


    /**
     * False until the first load has built an object, and false again after destroy sets it to
     * null.
     */
    public boolean isAdmobInterstitialLoaded() {
        return admobInterstitial != null && admobInterstitial.isLoaded();
    }

    public void showAdmobInterstitialAd(Activity currentActivity) {
        // Does nothing when no ad is ready, so callers may call it without checking first.
        if (isAdmobInterstitialLoaded()) {
            admobInterstitial.show();
        }
    }

    /**
     * If an ad is already loaded, it is reused and shown on request without a network call.
     * Otherwise a new InterstitialAd replaces the field and starts loading.
     */
    public void loadAdmobInterstitialAd(final Activity currentActivity, final boolean showAfterLoaded, final AdLoadListener adLoadListener) {
        if(isAdmobInterstitialLoaded())
        {
            if(showAfterLoaded) {
                showAdmobInterstitialAd(currentActivity);
            }

            return;
        }

        admobInterstitial = new InterstitialAd(context);
        admobInterstitial.setAdUnitId(ADMOB_INTERSTITIAL);
        admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();

                // Closing the ad schedules a delayed preload with show=false, so the next
                // interstitials are fetched AUTOLOAD_INTERSTITIAL_DELAY seconds later.
                if(AUTOLOAD_INTERSTITIAL) {
                    loadInterstitialAd(currentActivity, false, true);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                Log.d("AdsUtil", "admob interstitial load error");

                // Preload calls pass a null listener, so only fallback-chain loads report failures
                // onward.
                if(adLoadListener != null)
                {
                    adLoadListener.onError("admob interstitial error >> "+errorCode);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // Shows at once only when the fallback chain asked for show-on-load; preloads just
                // stay ready.
                if(showAfterLoaded)
                {
                    showAdmobInterstitialAd(currentActivity);
                }

            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();


            }

        });

        AdRequest adRequest = new AdRequest.Builder().build();
        admobInterstitial.loadAd(adRequest);
    }

    /**
     * Has the same shape as the AdMob loader: reuse and show when valid, otherwise build a new
     * object from FACEBOOK_INTERSTITIAL and load it.
     */
    public void loadFacebookInterstitialAd(final Activity currentActivity, final boolean showOnLoad, final AdLoadListener adLoadListener) {
        if(isFacebookInterstitialLoaded())
        {
            if(showOnLoad) {
                showFacebookInterstitialAd(currentActivity);
            }
            return;
        }

        facebookInterstitialAd = new com.facebook.ads.InterstitialAd(context, FACEBOOK_INTERSTITIAL);
        facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("AdsUtil", "facebook interstitial load error>>"+adError.getErrorCode() +" >> "+ adError.getErrorMessage());

                if(adLoadListener != null)
                {
                    adLoadListener.onError("facebook interstitial error >> "+adError.getErrorCode()+" >> "+adError.getErrorMessage());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {

                if(showOnLoad) {
                    showFacebookInterstitialAd(currentActivity);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Dismissal schedules the same delayed preload as an AdMob close does.
                if(AUTOLOAD_INTERSTITIAL) {
                    loadInterstitialAd(currentActivity, false, true);
                }
            }
        });

        // Load a new interstitial.
        facebookInterstitialAd.loadAd();
    }

    public void showFacebookInterstitialAd(Activity currentActivity) {
        if (isFacebookInterstitialLoaded()) {
            facebookInterstitialAd.show();
        }
    }

    /**
     * An invalidated ad counts as not loaded, so the next load call replaces it instead of trying
     * to show it.
     */
    public boolean isFacebookInterstitialLoaded() {
        return facebookInterstitialAd != null && facebookInterstitialAd.isAdLoaded() && !facebookInterstitialAd.isAdInvalidated();
    }


    public boolean isStartappInterstitialLoaded()
    {
        // There is no null check, so this requires initAdPlatforms to have run and destroy not to
        // have run.
        return startAppAd.isReady();
    }
    /**
     * Reuses the single startAppAd object instead of creating a new one for each load.
     */
    public void loadStartappInterstitialAd(final Activity currentActivity, final boolean showOnLoad, final AdLoadListener adLoadListener)
    {
        if(isStartappInterstitialLoaded())
        {
            if(showOnLoad) {
                showStartappInterstitialAd(currentActivity);
            }

            return;
        }

        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.sdk.adsbase.Ad ad) {

                if(showOnLoad) {
                    showStartappInterstitialAd(currentActivity);
                }

            }

            @Override
            public void onFailedToReceiveAd(com.startapp.sdk.adsbase.Ad ad) {
                Log.d("AdsUtil", "startapp interstitial load error>>"+ad.getErrorMessage());

                if(adLoadListener != null)
                {
                    adLoadListener.onError("startapp interstitial >> "+ ad.getErrorMessage());
                }
            }
        });
    }

    public void showStartappInterstitialAd(final Activity currentActivity)
    {
        // Shows only when ready. Hiding the ad afterwards triggers the delayed preload.
        if(startAppAd.isReady())
        {
            startAppAd.showAd(new AdDisplayListener() {
                @Override
                public void adHidden(com.startapp.sdk.adsbase.Ad ad) {
                    if(AUTOLOAD_INTERSTITIAL) {
                        loadInterstitialAd(currentActivity, false, true);
                    }
                }

                @Override
                public void adDisplayed(com.startapp.sdk.adsbase.Ad ad) {

                }

                @Override
                public void adClicked(com.startapp.sdk.adsbase.Ad ad) {

                }

                @Override
                public void adNotDisplayed(com.startapp.sdk.adsbase.Ad ad) {

                }
            });
        }
    }


    public boolean isIronSourceInterstitialLoaded()
    {
        // Reads SDK-wide state, so the result is the same for every AdsUtil instance.
        return IronSource.isInterstitialReady();
    }
    public void showIronSourceInterstitialAd(Activity currentActivity)
    {
        if(isIronSourceInterstitialLoaded())
        {
            IronSource.showInterstitial();
        }
    }
    /**
     * setInterstitialListener replaces the SDK's listener on each load. Callbacks then use the
     * showOnLoad and adLoadListener of the most recent call.
     */
    public void loadIronSourceInterstitialAd(final Activity currentActivity, final boolean showOnLoad, final AdLoadListener adLoadListener)
    {
        if(isIronSourceInterstitialLoaded())
        {
            if(showOnLoad) {
                showIronSourceInterstitialAd(currentActivity);
            }

            return;
        }

        IronSource.setInterstitialListener(new com.ironsource.mediationsdk.sdk.InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
                if(showOnLoad) {
                    showIronSourceInterstitialAd(currentActivity);
                }
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                Log.d("AdsUtil", "ironsource interstitial load error>> >> "+ ironSourceError.toString());
                if(adLoadListener != null)
                {
                    adLoadListener.onError("ironsource interstitial error >> "+ ironSourceError.toString());
                }
            }

            @Override
            public void onInterstitialAdOpened() {

            }

            @Override
            public void onInterstitialAdClosed() {
                if(AUTOLOAD_INTERSTITIAL) {
                    loadInterstitialAd(currentActivity, false, true);
                }
            }

            @Override
            public void onInterstitialAdShowSucceeded() {

            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

            }

            @Override
            public void onInterstitialAdClicked() {

            }
        });
        IronSource.loadInterstitial();
    }



    // other methods
    public static int randomInt(Integer bound){
        // For bound > 1 this returns 0..bound-1. For example, 30 maps to randomInt(0, 29).
        if(bound==0) return 0;

        // nextInt(1) always returns 0, so bound == 1 yields 0, the same as bound == 0.
        if(bound==1) return new Random().nextInt(bound);

        // A negative bound gives bound..0 inclusive, so -3 gives nextInt(4) - 3, which is -3..0. A
        // positive bound excludes the bound itself.
        if(bound<0) return randomInt(bound, 0);

        return randomInt(0, bound-1);
    }

    /**
     * Both ends are inclusive. For example, (0, 29) gives nextInt(30) + 0. It needs max >= min,
     * because nextInt throws IllegalArgumentException for a bound of 0 or below.
     */
    public static Integer randomInt(Integer min, Integer max) {
        return new Random().nextInt((max - min) + 1) + min;
    }



    /**
     * Rewarded ad holders, kept apart from the interstitial ones. startAppAdRewarded is created in
     * initAdPlatforms, and destroy sets all three to null.
     */
    RewardedAd admobRewardedAd;
    com.facebook.ads.RewardedVideoAd facebookRewardedVideoAd;
    StartAppAd startAppAdRewarded;






    /**
     * Follows the same two phases as the interstitial chain: show any rewarded ad already loaded,
     * otherwise load the platform at index with show-on-load and fall through to index+1 on
     * failure.
     */
    public void loadAndShowRewardedFromFirstAvailable(Activity currentActivity, int index)
    {
        String[] rewardedPlatformsSort = getPlatformSortByFormat(AdFormatNames.REWARDED);
        boolean isLoadedAndShown = false;
        for(String platform : rewardedPlatformsSort)
        {
            if(platform.equals(AdPlatformsNames.FACEBOOK) && !IS_FACEBOOK_ADS_BANNED)
            {
                if(isFacebookRewardedLoaded()) {
                    showFacebookRewarded(currentActivity);

                    isLoadedAndShown = true;
                    break;
                }
            }
            else if(platform.equals(AdPlatformsNames.ADMOB))
            {
                if(IS_ADMOB_ACTIVE && isAdmobRewardedLoaded()) {
                    showAdmobRewarded(currentActivity);

                    isLoadedAndShown = true;
                    break;
                }
            }
            else if(platform.equals(AdPlatformsNames.IRONSOURCE))
            {
                if(IS_IRONSOURCE_ACTIVE && isIronSourceRewardedLoaded()) {
                    showIronSourceRewarded(currentActivity);

                    isLoadedAndShown = true;
                    break;
                }
            }
            else if(platform.equals(AdPlatformsNames.STARTAPP))
            {
                if(IS_STARTAPP_ACTIVE && isStartappRewardedLoaded()) {
                    showStartappRewarded(currentActivity);

                    isLoadedAndShown = true;
                    break;
                }
            }
        }

        if(isLoadedAndShown)
        {
            return;
        }

        // With the default "ironsource,admob,startapp", index 0 goes to loadIronSourceRewarded.
        // That method reports failure unless a video is already available, so the chain then moves
        // to admob at index 1.
        String platform = rewardedPlatformsSort[index];

        AdLoadListener adLoadListener = new AdLoadListener() {
            @Override
            void onError(String error) {

                if (rewardedPlatformsSort.length > (index+1))
                {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadAndShowRewardedFromFirstAvailable(currentActivity, index+1);
                        }
                    });
                }
            }
        };


        // Cancels any pending delayed rewarded preload and clears its guard before this request
        // loads.
        stopRewardedHandler();

        // A banned or inactive platform is passed over like one that failed to load.
        if(!isPlatformActive(platform))
        {
            adLoadListener.onError(platform + " is not active");
            return;
        }

        if(platform.equals(AdPlatformsNames.FACEBOOK)) {
            loadFacebookRewarded(currentActivity, true, adLoadListener);
        }
        else if(platform.equals(AdPlatformsNames.ADMOB))
        {
            loadAdmobRewarded(currentActivity, true, adLoadListener);
        }
        else if(platform.equals(AdPlatformsNames.IRONSOURCE))
        {
            loadIronSourceRewarded(currentActivity, true, adLoadListener);
        }
        else if(platform.equals(AdPlatformsNames.STARTAPP))
        {
            loadStartappRewarded(currentActivity, true, adLoadListener);
        }
    }

    /**
     * Has the same three modes as loadInterstitialAd. The delayed mode reuses
     * AUTOLOAD_INTERSTITIAL_DELAY and posts to the UI thread through currentActivity, not the
     * activity field.
     */
    public void loadRewarded(final Activity currentActivity, final boolean showOnLoad, boolean isDelayed) {
        if(!AdsUtil.SHOW_ADS)
        {
            return;
        }

        if(showOnLoad)
        {
            this.loadAndShowRewardedFromFirstAvailable(currentActivity, 0);
            return;
        }

        if(isDelayed)
        {
            // Only one delayed rewarded preload can be pending at a time; later requests are
            // dropped until it fires.
            if(!isRunningLoadRewardedHandler) {
                stopRewardedHandler();
                isRunningLoadRewardedHandler = true;
                loadRewardedHandler.postDelayed(() -> {
                    isRunningLoadRewardedHandler = false;

                    currentActivity.runOnUiThread(() -> {
                        // Facebook rewarded preloads run unless banned, even though facebook is
                        // absent from the default rewarded order.
                        if (!IS_FACEBOOK_ADS_BANNED && !isFacebookRewardedLoaded()) {
                            loadFacebookRewarded(currentActivity, showOnLoad, null);
                        }

                        if (IS_ADMOB_ACTIVE && !isAdmobRewardedLoaded()) {
                            loadAdmobRewarded(currentActivity, showOnLoad, null);
                        }

                        if (IS_IRONSOURCE_ACTIVE && !isIronSourceRewardedLoaded()) {
                            loadIronSourceRewarded(currentActivity, showOnLoad, null);
                        }

                        if (IS_STARTAPP_ACTIVE && !isStartappRewardedLoaded()) {
                            loadStartappRewarded(currentActivity, showOnLoad, null);
                        }
                    });

                }, AdsUtil.AUTOLOAD_INTERSTITIAL_DELAY * 1000);
            }
        }
        else {
            if (!IS_FACEBOOK_ADS_BANNED && !isFacebookRewardedLoaded()) {
                loadFacebookRewarded(currentActivity, showOnLoad, null);
            }

            if (IS_ADMOB_ACTIVE && !isAdmobRewardedLoaded()) {
                loadAdmobRewarded(currentActivity, showOnLoad, null);
            }

            if (IS_IRONSOURCE_ACTIVE && !isIronSourceRewardedLoaded()) {
                loadIronSourceRewarded(currentActivity, showOnLoad, null);
            }

            if (IS_STARTAPP_ACTIVE && !isStartappRewardedLoaded()) {
                loadStartappRewarded(currentActivity, showOnLoad, null);
            }
        }
    }

    /**
     * Has no time gate and no 100 ms post. Ready ads are looked for first only when
     * AUTOLOAD_INTERSTITIAL is true, and the chain runs otherwise.
     */
    public void showRewarded(Activity currentActivity)
    {
        if(!AdsUtil.SHOW_ADS)
        {
            return;
        }

        try {
            if(AdsUtil.AUTOLOAD_INTERSTITIAL)
            {
                // check if any ad already loaded
                String[] rewardedPlatformsSort = getPlatformSortByFormat(AdFormatNames.REWARDED);
                boolean isLoadedAndShown = false;
                for(String platform : rewardedPlatformsSort)
                {
                    if(platform.equals(AdPlatformsNames.FACEBOOK) && !IS_FACEBOOK_ADS_BANNED)
                    {
                        if(isFacebookRewardedLoaded()) {
                            showFacebookRewarded(currentActivity);

                            isLoadedAndShown = true;

                            break;
                        }
                    }
                    else if(platform.equals(AdPlatformsNames.ADMOB))
                    {
                        if(IS_ADMOB_ACTIVE && isAdmobRewardedLoaded())
                        {
                            showAdmobRewarded(currentActivity);

                            isLoadedAndShown = true;

                            break;
                        }
                    }
                    else if(platform.equals(AdPlatformsNames.IRONSOURCE))
                    {
                        if(IS_IRONSOURCE_ACTIVE && isIronSourceRewardedLoaded())
                        {
                            showIronSourceRewarded(currentActivity);

                            isLoadedAndShown = true;

                            break;
                        }
                    }
                    else if(platform.equals(AdPlatformsNames.STARTAPP))
                    {
                        if(IS_STARTAPP_ACTIVE && isStartappRewardedLoaded())
                        {
                            showStartappRewarded(currentActivity);

                            isLoadedAndShown = true;

                            break;
                        }
                    }
                }

                if(isLoadedAndShown)
                {
                    return;
                }
                // check if any ad already loaded END
            }

            // nothing ready to show, so load and show now
            loadAndShowRewardedFromFirstAvailable(currentActivity, 0);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void loadFacebookRewarded(final Activity currentActivity, final boolean showOnLoad, final AdLoadListener adLoadListener) {
        if(isFacebookRewardedLoaded())
        {
            if(showOnLoad) {
                showFacebookRewarded(currentActivity);
            }
            return;
        }

        // Built with the application context of currentActivity. It replaces any earlier object
        // that is not valid.
        facebookRewardedVideoAd = new RewardedVideoAd(currentActivity.getApplicationContext(), FACEBOOK_REWARDED);

        facebookRewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoCompleted() {

            }

            @Override
            public void onRewardedVideoClosed() {
                // Closing the video schedules a delayed rewarded preload with show=false.
                if(AUTOLOAD_INTERSTITIAL) {
                    loadRewarded(currentActivity, false, true);
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("AdsUtil", "facebook rewarded load error >> "+adError.getErrorCode() + " >> " + adError.getErrorMessage());

                if(adLoadListener != null)
                {
                    adLoadListener.onError("facebook rewarded load error >> "+adError.getErrorCode() + " >> " + adError.getErrorMessage());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Shows at once only for fallback-chain loads; preloads just stay ready.
                if(showOnLoad) {
                    showFacebookRewarded(currentActivity);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        facebookRewardedVideoAd.loadAd();
    }

    public void showFacebookRewarded(Activity currentActivity)
    {
        // Does nothing unless an ad is loaded and not invalidated.
        if(!isFacebookRewardedLoaded())
        {
            return;
        }

        facebookRewardedVideoAd.show();

    }

    public boolean isFacebookRewardedLoaded()
    {
        // The same validity rule as the Facebook interstitial: loaded and not invalidated.
        return facebookRewardedVideoAd != null && facebookRewardedVideoAd.isAdLoaded() && !facebookRewardedVideoAd.isAdInvalidated();
    }

    public void loadAdmobRewarded(final Activity currentActivity, final boolean showOnLoad, final AdLoadListener adLoadListener) {
        if(isAdmobRewardedLoaded())
        {
            if(showOnLoad) {
                showAdmobRewarded(currentActivity);
            }
            return;
        }

        // A new RewardedAd is built for each call that finds none loaded, replacing the previous
        // one.
        admobRewardedAd = new RewardedAd(currentActivity.getApplicationContext(), ADMOB_REWARDED);
        admobRewardedAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                super.onRewardedAdLoaded();

                if(showOnLoad) {
                    showAdmobRewarded(currentActivity);
                }
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                super.onRewardedAdFailedToLoad(errorCode);

                Log.d("AdsUtil", "admob rewarded load error>>"+errorCode);

                if(adLoadListener != null)
                {
                    adLoadListener.onError("admob rewarded load error >> "+errorCode);
                }
            }
        });

    }

    public void showAdmobRewarded(final Activity currentActivity)
    {
        if(!isAdmobRewardedLoaded())
        {
            return;
        }

        // The close callback schedules a delayed rewarded preload, which keeps the next video
        // fetched after the current one is dismissed.
        admobRewardedAd.show(currentActivity, new RewardedAdCallback() {
            @Override
            public void onRewardedAdClosed() {
                super.onRewardedAdClosed();
                if(AUTOLOAD_INTERSTITIAL) {
                    loadRewarded(currentActivity, false, true);
                }
            }

            @Override
            public void onRewardedAdFailedToShow(int errorCode) {
                super.onRewardedAdFailedToShow(errorCode);
            }

            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {

            }
        });
    }

    public boolean isAdmobRewardedLoaded()
    {
        // Null before the first load and after destroy, and then it reports false.
        return admobRewardedAd != null && admobRewardedAd.isLoaded();
    }



    /**
     * Never asks the SDK to load. It only reports the ready state, so an ironSource rewarded video
     * is shown only when isRewardedVideoAvailable is already true.
     */
    public void loadIronSourceRewarded(final Activity currentActivity, final boolean showOnLoad, final AdLoadListener adLoadListener){


        if(isIronSourceRewardedLoaded())
        {
            if(showOnLoad) {
                showIronSourceRewarded(currentActivity);
            }
            return;
        }

        // rewarded videos are not loaded on demand here; report failure so the next platform is tried
        Log.d("AdsUtil", "ironsource rewarded load error >> ");

        if(adLoadListener != null)
        {
            adLoadListener.onError("ironsource rewarded load error >> ");
        }
    }

    public void showIronSourceRewarded(Activity currentActivity){

        if(!isIronSourceRewardedLoaded())
        {
            return;
        }

        // The listener is installed just before showing, so the close callback refers to this
        // call's currentActivity.
        IronSource.setRewardedVideoListener(new com.ironsource.mediationsdk.sdk.RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoAdClosed() {

                if(AUTOLOAD_INTERSTITIAL) {
                    loadRewarded(currentActivity, false, true);
                }
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {

            }

            @Override
            public void onRewardedVideoAdStarted() {

            }

            @Override
            public void onRewardedVideoAdEnded() {

            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {

            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {

            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {

            }
        });
            IronSource.showRewardedVideo();

    }

    public boolean isIronSourceRewardedLoaded()
    {
        // Reads SDK-wide availability, which is shared by every instance.
        return IronSource.isRewardedVideoAvailable();
    }

    /**
     * Loads in REWARDED_VIDEO mode on the separate startAppAdRewarded object, so the interstitial
     * object's readiness is unaffected.
     */
    public void loadStartappRewarded(final Activity currentActivity, final boolean showOnLoad, final AdLoadListener adLoadListener) {
        if(isStartappRewardedLoaded())
        {
            if(showOnLoad) {
                showStartappRewarded(currentActivity);
            }
            return;
        }

        startAppAdRewarded.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.sdk.adsbase.Ad ad) {
                if(showOnLoad) {
                    showStartappRewarded(currentActivity);
                }
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.sdk.adsbase.Ad ad) {
                // Unlike the other StartApp loader, this failure path hands over to the next
                // platform without logging first.
                if(adLoadListener != null)
                {
                    adLoadListener.onError("startapp rewarded load error >> "+ad.getErrorMessage());
                }
            }
        });
    }

    public void showStartappRewarded(final Activity currentActivity)
    {
        if(!isStartappRewardedLoaded())
        {
            return;
        }

        // Hiding the ad schedules a delayed rewarded preload when AUTOLOAD_INTERSTITIAL is set.
        startAppAdRewarded.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(com.startapp.sdk.adsbase.Ad ad) {
                if(AUTOLOAD_INTERSTITIAL) {
                    loadRewarded(currentActivity, false, true);
                }
            }

            @Override
            public void adDisplayed(com.startapp.sdk.adsbase.Ad ad) {

            }

            @Override
            public void adClicked(com.startapp.sdk.adsbase.Ad ad) {

            }

            @Override
            public void adNotDisplayed(com.startapp.sdk.adsbase.Ad ad) {

            }
        });
    }

    public boolean isStartappRewardedLoaded()
    {
        // Returns false when the object is null, for example after destroy, instead of
        // dereferencing it.
        return startAppAdRewarded != null && startAppAdRewarded.isReady();
    }




    /**
     * A non-static inner class, so anonymous instances can use this AdsUtil's fields and methods.
     * All three methods default to doing nothing, and callers override only onError to move to the
     * next platform.
     */
    abstract class  AdLoadListener {
        void onError(String error){}

        void onLoad() {

        }

        void onClose() {

        }
    }

    /**
     * Forwards the host activity's lifecycle to ironSource. The host must call these from its own
     * onResume and onPause.
     */
    public void onResume(Activity currentActivity){
        IronSource.onResume(currentActivity);
    }
    public void onPause(Activity currentActivity){
        IronSource.onPause(currentActivity);
    }
}

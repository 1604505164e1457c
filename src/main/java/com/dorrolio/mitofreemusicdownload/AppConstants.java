/*
 * Holds the app's mutable static settings: ads switches and ad-platform orders, remote-config
 * flags, download tuning and the name of the download folder. Other classes read these fields
 * directly. AdsUtil keeps its own copies of the ads values, so it sees a change only after
 * setAdsUtilConstantsFromAppConstants runs again. getDownloadDirPath returns two kinds of path
 * depending on the Android version: a MediaStore relative path from Android 10 on, and a real file
 * path before. Every caller must use the result in the matching way.
 */
package com.dorrolio.mitofreemusicdownload;

import android.os.Build;
import android.os.Environment;

import com.dorrolio.mitofreemusicdownload.ads_helpers.AdsUtil;

import java.io.File;
import java.util.Date;

/**
 * App-wide settings. The ads settings start with AdsUtil's defaults; the remote config in
 * MusicApplication.initConfig overwrites them and setAdsUtilConstantsFromAppConstants hands them to
 * AdsUtil.
 */
public class AppConstants {

    /**
     * Used in both branches of getDownloadDirPath. MusicSearchTest queries the literal prefix
     * "Music/MitoFreeMusicDownload", so renaming the folder also breaks that test's lookup.
     */
    public static final String DOWNLOAD_FOLDER_NAME = "MitoFreeMusicDownload";

    // ads config
    public static boolean SHOW_ADS = true;
    public static boolean IS_FACEBOOK_ADS_BANNED = false;
    public static boolean IS_ADMOB_ACTIVE = true;
    public static boolean IS_STARTAPP_ACTIVE = true;
    public static boolean IS_IRONSOURCE_ACTIVE = true;
    public static boolean IS_ADINCUBE_ACTIVE = false;
    public static boolean SHOW_AD_ON_START = true;
    public static boolean SHOW_AD_ON_EXIT_ACTIVITY = true;
    public static int SHOW_AD_AFTER_SECONDS = 3;
    public static boolean AUTOLOAD_INTERSTITIAL = true;
    public static int AUTOLOAD_INTERSTITIAL_DELAY = 20; // in seconds
    public static int INTERSTITIAL_MIN_SECONDS = 40;
    public static int INTERSTITIAL_RANDOM_SECONDS = 30;
    public static String FACEBOOK_INTERSTITIAL = "";
    public static String FACEBOOK_BANNER = "";
    /**
     * Each of these three values is a comma-separated list of platform names. It is copied to
     * AdsUtil unchanged, in the order written here.
     */
    public static String AD_PLATFORMS_SORT_INTERSTITIAL = "ironsource,admob,facebook,startapp";
    public static String AD_PLATFORMS_SORT_BANNER = "admob,facebook,startapp,ironsource";
    public static String AD_PLATFORMS_SORT_REWARDED = "ironsource,admob,startapp";

    // remote config
    public static boolean IS_FIREBASE_ACTIVE = true;
    public static boolean SHOW_DOWNLOAD_FRAGMENT = true;
    public static boolean REDIRECT_TO_NEW_APP = false;
    public static String NEW_APP_PACKAGE_NAME = "";
    public static String LANGUAGE = "en";
    /**
     * The epoch stands for "never loaded", so the first check finds the config out of date.
     */
    public static Date LAST_LOADED_CONFIG_DATE = new Date(0);

    // downloads
    public static int REQUEST_CONNECTION_TIMEOUT_SECONDS = 30;
    public static int REQUEST_TRY_COUNT = 3;
    public static int DOWNLOAD_BYTE_SIZE_PER_PART = 8192;

    /**
     * Copies fourteen values into AdsUtil field by field. Fields not named below never reach
     * AdsUtil. It must be called again after the remote config changes any of these values, or
     * AdsUtil keeps the old ones.
     */
    public static void setAdsUtilConstantsFromAppConstants() {
        AdsUtil.SHOW_ADS = SHOW_ADS;
        AdsUtil.IS_FACEBOOK_ADS_BANNED = IS_FACEBOOK_ADS_BANNED;
        AdsUtil.IS_ADMOB_ACTIVE = IS_ADMOB_ACTIVE;
        AdsUtil.IS_STARTAPP_ACTIVE = IS_STARTAPP_ACTIVE;
        AdsUtil.IS_IRONSOURCE_ACTIVE = IS_IRONSOURCE_ACTIVE;
        AdsUtil.AUTOLOAD_INTERSTITIAL = AUTOLOAD_INTERSTITIAL;
        AdsUtil.AUTOLOAD_INTERSTITIAL_DELAY = AUTOLOAD_INTERSTITIAL_DELAY;
        AdsUtil.INTERSTITIAL_MIN_SECONDS = INTERSTITIAL_MIN_SECONDS;
        AdsUtil.INTERSTITIAL_RANDOM_SECONDS = INTERSTITIAL_RANDOM_SECONDS;
        AdsUtil.FACEBOOK_INTERSTITIAL = FACEBOOK_INTERSTITIAL;
        AdsUtil.FACEBOOK_BANNER = FACEBOOK_BANNER;
        AdsUtil.AD_PLATFORMS_SORT_INTERSTITIAL = AD_PLATFORMS_SORT_INTERSTITIAL;
        AdsUtil.AD_PLATFORMS_SORT_BANNER = AD_PLATFORMS_SORT_BANNER;
        AdsUtil.AD_PLATFORMS_SORT_REWARDED = AD_PLATFORMS_SORT_REWARDED;
    }

    /**
     * A MediaStore RELATIVE_PATH under Music from Android 10 on; the absolute path of the same
     * folder in the public Music directory before.
     */
    public static String getDownloadDirPath() {
        // RELATIVE_PATH exists only from Q on. Before Q, the folder is reached as an ordinary file
        // through the path below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            return Environment.DIRECTORY_MUSIC + File.separator + DOWNLOAD_FOLDER_NAME;
        // For example, this gives the Music directory plus "/MitoFreeMusicDownload". Nothing here
        // creates the folder, so it may not exist yet.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), DOWNLOAD_FOLDER_NAME).getAbsolutePath();
    }
}

/*
 * Keeps app-wide state in static fields and loads the ad and feature configuration into
 * AppConstants. onCreate stores the instance, context, default SharedPreferences and a shared
 * editor, applies the saved "locale", and starts OneSignal. initConfig either reads the
 * configuration from that preferences cache or, once 24 hours have passed, fetches the Firebase
 * "configs" node. The fetched values are written back to the cache. getAdsHelperInstance lazily
 * builds one AdsUtil from the AppConstants values present at that first call. prefs and
 * prefsEditor are null until onCreate has run, so initConfig and the callback that writes through
 * prefsEditor need onCreate to have run first.
 */
package com.dorrolio.mitofreemusicdownload;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.multidex.MultiDexApplication;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.dorrolio.mitofreemusicdownload.ads_helpers.AdsUtil;
import com.onesignal.OneSignal;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class MusicApplication extends MultiDexApplication {

    public static final String TAG = MusicApplication.class
            .getSimpleName();

    /**
     * Set in onCreate; getInstance returns null before then.
     */
    private static MusicApplication mInstance;
    /**
     * Built once by getAdsHelperInstance and then reused for every later caller.
     */
    public static AdsUtil adsUtilInstance = null;
    /**
     * Holds the cached configuration as "yes"/"no" strings, ints and the timestamp of the last
     * Firebase read.
     */
    public static SharedPreferences prefs;
    /**
     * A single editor shared by initConfig's Firebase callback, so every write in this class goes
     * through it.
     */
    public static SharedPreferences.Editor prefsEditor;
    /**
     * Application context rather than an activity, so it can live in a static field for the whole
     * process.
     */
    private static Context context;

    public static synchronized MusicApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Static fields are assigned before anything else so that code reached from onCreate can
        // use getInstance, getAppContext or prefs.
        mInstance = this;
        context = getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        // A saved "locale" replaces the built-in language; without one, AppConstants.LANGUAGE
        // keeps its current value.
        AppConstants.LANGUAGE = prefs.getString("locale", AppConstants.LANGUAGE);

        initOneSignal();
    }

    /**
     * Not synchronized. The first caller's activity and context go into AdsUtil, and later
     * arguments are ignored. AppConstants are copied into AdsUtil's settings only on that first
     * call, so config loaded afterwards by initConfig does not reach AdsUtil through this method.
     */
    public static AdsUtil getAdsHelperInstance(AppCompatActivity activity, Context context) {
        if (adsUtilInstance != null) {
            return adsUtilInstance;
        } else {
            AppConstants.setAdsUtilConstantsFromAppConstants();
            adsUtilInstance = new AdsUtil(activity, context);
            return adsUtilInstance;
        }
    }

    public static Context getAppContext() {
        return MusicApplication.context;
    }

    /**
     * Returns a new WeakReference on each call. It wraps null if onCreate has not yet run.
     */
    public static WeakReference<Context> getAppContextAsWeakReference(){
        return new WeakReference<>(getAppContext());
    }

    /**
     * Shows pushes as normal notifications even while the app is in the foreground, and
     * unsubscribes the device when the user turns notifications off.
     */
    private void initOneSignal(){
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
    }

    /**
     * Returns false only when Firebase is turned off, and true otherwise, including the refresh
     * path, whose result arrives later in a callback. Callers therefore cannot assume AppConstants
     * are updated when this returns true.
     */
    public static boolean initConfig(){
        if (!AppConstants.IS_FIREBASE_ACTIVE)
            return false;

        // Taken at call time and captured by the callback. The stored timestamp is therefore the
        // moment the request was made, not when the data arrived.
        final Date currentDateTime = new Date();
        boolean readConfigs = false;
        try {
            // 0 means no Firebase read has ever been stored, which forces a refresh.
            long lastDateEncoded = prefs.getLong("last_date_configs_read_from_firebase", 0);
            if (lastDateEncoded > 0) {
                Date lastDate = new Date(lastDateEncoded);
                // If UtilityHelper.dateDiff reports 24 or more hours between now and the stored
                // time, the cache counts as stale. For example, 30 hours gives a refresh, while 5
                // hours uses the cached values.
                final long diff = UtilityHelper.dateDiff(currentDateTime, lastDate, TimeUnit.HOURS);
                if (diff >= 24) {
                    readConfigs = true;
                }
            } else {
                readConfigs = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            readConfigs = true;
        }

        // Cached path: each preference is read with the current AppConstants value as its default,
        // so a missing key leaves that value unchanged. Booleans are stored as "yes"/"no" strings,
        // and anything other than "yes" reads as false.
        if (!readConfigs) {
            AppConstants.SHOW_DOWNLOAD_FRAGMENT = prefs.getString("show_download_fragment", AppConstants.SHOW_DOWNLOAD_FRAGMENT ? "yes" : "no").equals("yes");
            AppConstants.IS_FACEBOOK_ADS_BANNED = prefs.getString("is_facebook_ads_banned", AppConstants.IS_FACEBOOK_ADS_BANNED ? "yes" : "no").equals("yes");
            AppConstants.IS_STARTAPP_ACTIVE = prefs.getString("is_startapp_active", AppConstants.IS_STARTAPP_ACTIVE ? "yes" : "no").equals("yes");
            AppConstants.IS_IRONSOURCE_ACTIVE = prefs.getString("is_ironsource_active", AppConstants.IS_IRONSOURCE_ACTIVE ? "yes" : "no").equals("yes");
            AppConstants.IS_ADINCUBE_ACTIVE = prefs.getString("is_adincube_active", AppConstants.IS_ADINCUBE_ACTIVE ? "yes" : "no").equals("yes");
            AppConstants.SHOW_AD_ON_START = prefs.getString("show_ad_on_start", AppConstants.SHOW_AD_ON_START ? "yes" : "no").equals("yes");
            AppConstants.SHOW_AD_ON_EXIT_ACTIVITY = prefs.getString("show_ad_on_exit_activity", AppConstants.SHOW_AD_ON_EXIT_ACTIVITY ? "yes" : "no").equals("yes");
            AppConstants.AUTOLOAD_INTERSTITIAL = prefs.getString("autoload_interstitial", AppConstants.AUTOLOAD_INTERSTITIAL ? "yes" : "no").equals("yes");
            AppConstants.FACEBOOK_INTERSTITIAL = prefs.getString("facebook_interstitial", AppConstants.FACEBOOK_INTERSTITIAL);
            AppConstants.FACEBOOK_BANNER = prefs.getString("facebook_banner", AppConstants.FACEBOOK_BANNER);
            AppConstants.REDIRECT_TO_NEW_APP = prefs.getString("redirect_to_new_app", AppConstants.REDIRECT_TO_NEW_APP ? "yes" : "no").equals("yes");
            AppConstants.NEW_APP_PACKAGE_NAME = prefs.getString("new_app_package_name", AppConstants.NEW_APP_PACKAGE_NAME);
            AppConstants.AUTOLOAD_INTERSTITIAL_DELAY = prefs.getInt("autoload_interstitial_delay", AppConstants.AUTOLOAD_INTERSTITIAL_DELAY);
            AppConstants.AD_PLATFORMS_SORT_INTERSTITIAL = prefs.getString("ad_platforms_sort_interstitial", AppConstants.AD_PLATFORMS_SORT_INTERSTITIAL);
            AppConstants.AD_PLATFORMS_SORT_BANNER = prefs.getString("ad_platforms_sort_banner", AppConstants.AD_PLATFORMS_SORT_BANNER);
            AppConstants.AD_PLATFORMS_SORT_REWARDED = prefs.getString("ad_platforms_sort_rewarded", AppConstants.AD_PLATFORMS_SORT_REWARDED);

            AppConstants.IS_ADMOB_ACTIVE = prefs.getString("is_admob_active", AppConstants.IS_ADMOB_ACTIVE ? "yes" : "no").equals("yes");

            // The int reads sit in their own try block. If one of these keys was stored with a
            // different type, getInt throws, and the remaining int settings keep their current
            // values while the string and boolean values above stay applied.
            try {
                AppConstants.INTERSTITIAL_MIN_SECONDS = prefs.getInt("interstitial_min_secons", AppConstants.INTERSTITIAL_MIN_SECONDS);
                AppConstants.INTERSTITIAL_RANDOM_SECONDS = prefs.getInt("interstitial_random_seconds", AppConstants.INTERSTITIAL_RANDOM_SECONDS);
                AppConstants.SHOW_AD_AFTER_SECONDS = prefs.getInt("show_ad_after_seconds", AppConstants.SHOW_AD_AFTER_SECONDS);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else {
            // Refresh path: reads the "configs" node once. The callback runs later, so the values
            // below apply after this method has already returned true.
            try {
                DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();
                DatabaseReference mDatabaseRef = mDatabase.child("configs");
                mDatabaseRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        try {
                            final Object data = dataSnapshot.getValue();
                            JSONObject readData;
                            // A missing node becomes an empty JSONObject. Every opt call then
                            // falls back, and the current values are kept and re-saved.
                            if (data == null) {
                                readData = new JSONObject();
                            } else {
                                readData = new JSONObject((Map) data);
                            }

                            // The defaults here are the values AppConstants holds at callback
                            // time. Because the cached path did not run, these are not the values
                            // from preferences. For example, if "is_admob_active" is absent from
                            // Firebase, the in-code value is kept and cached.
                            AppConstants.SHOW_DOWNLOAD_FRAGMENT = readData.optString("show_download_fragment", AppConstants.SHOW_DOWNLOAD_FRAGMENT ? "yes" : "no").equals("yes");
                            AppConstants.IS_FACEBOOK_ADS_BANNED = readData.optString("is_facebook_ads_banned", AppConstants.IS_FACEBOOK_ADS_BANNED ? "yes" : "no").equals("yes");
                            AppConstants.IS_STARTAPP_ACTIVE = readData.optString("is_startapp_active", AppConstants.IS_STARTAPP_ACTIVE ? "yes" : "no").equals("yes");
                            AppConstants.IS_IRONSOURCE_ACTIVE = readData.optString("is_ironsource_active",AppConstants.IS_IRONSOURCE_ACTIVE ? "yes" : "no").equals("yes");
                            AppConstants.IS_ADINCUBE_ACTIVE = readData.optString("is_adincube_active",AppConstants.IS_ADINCUBE_ACTIVE ? "yes" : "no").equals("yes");
                            AppConstants.SHOW_AD_ON_START = readData.optString("show_ad_on_start",AppConstants.SHOW_AD_ON_START ? "yes" : "no").equals("yes");
                            AppConstants.SHOW_AD_ON_EXIT_ACTIVITY = readData.optString("show_ad_on_exit_activity",AppConstants.SHOW_AD_ON_EXIT_ACTIVITY ? "yes" : "no").equals("yes");
                            AppConstants.AUTOLOAD_INTERSTITIAL = readData.optString("autoload_interstitial",AppConstants.AUTOLOAD_INTERSTITIAL ? "yes" : "no").equals("yes");
                            AppConstants.SHOW_AD_AFTER_SECONDS = readData.optInt("show_ad_after_seconds", AppConstants.SHOW_AD_AFTER_SECONDS);
                            AppConstants.INTERSTITIAL_MIN_SECONDS = readData.optInt("interstitial_min_secons", AppConstants.INTERSTITIAL_MIN_SECONDS);
                            AppConstants.INTERSTITIAL_RANDOM_SECONDS = readData.optInt("interstitial_random_seconds", AppConstants.INTERSTITIAL_RANDOM_SECONDS);
                            AppConstants.IS_ADMOB_ACTIVE = readData.optString("is_admob_active",AppConstants.IS_ADMOB_ACTIVE ? "yes" : "no").equals("yes");
                            AppConstants.FACEBOOK_INTERSTITIAL = readData.optString("facebook_interstitial", AppConstants.FACEBOOK_INTERSTITIAL);
                            AppConstants.FACEBOOK_BANNER = readData.optString("facebook_banner", AppConstants.FACEBOOK_BANNER);
                            AppConstants.REDIRECT_TO_NEW_APP = readData.optString("redirect_to_new_app",AppConstants.REDIRECT_TO_NEW_APP ? "yes" : "no").equals("yes");
                            AppConstants.NEW_APP_PACKAGE_NAME = readData.optString("new_app_package_name", AppConstants.NEW_APP_PACKAGE_NAME);
                            AppConstants.AUTOLOAD_INTERSTITIAL_DELAY = readData.optInt("autoload_interstitial_delay", AppConstants.AUTOLOAD_INTERSTITIAL_DELAY);
                            AppConstants.AD_PLATFORMS_SORT_INTERSTITIAL = readData.optString("ad_platforms_sort_interstitial", AppConstants.AD_PLATFORMS_SORT_INTERSTITIAL);
                            AppConstants.AD_PLATFORMS_SORT_BANNER = readData.optString("ad_platforms_sort_banner", AppConstants.AD_PLATFORMS_SORT_BANNER);
                            AppConstants.AD_PLATFORMS_SORT_REWARDED = readData.optString("ad_platforms_sort_rewarded", AppConstants.AD_PLATFORMS_SORT_REWARDED);

                            // Writes every loaded value back in the cache's own formats: booleans
                            // as "yes"/"no" and numbers as ints. The cached path can then read
                            // them without a Firebase call.
                            MusicApplication.prefsEditor.putString("show_download_fragment", AppConstants.SHOW_DOWNLOAD_FRAGMENT ? "yes" : "no");
                            MusicApplication.prefsEditor.putString("is_facebook_ads_banned", AppConstants.IS_FACEBOOK_ADS_BANNED ? "yes" : "no");
                            MusicApplication.prefsEditor.putString("is_startapp_active", AppConstants.IS_STARTAPP_ACTIVE ? "yes" : "no");
                            MusicApplication.prefsEditor.putString("is_ironsource_active", AppConstants.IS_IRONSOURCE_ACTIVE ? "yes" : "no");
                            MusicApplication.prefsEditor.putString("is_adincube_active", AppConstants.IS_ADINCUBE_ACTIVE ? "yes" : "no");
                            MusicApplication.prefsEditor.putString("is_admob_active", AppConstants.IS_ADMOB_ACTIVE ? "yes" : "no");

                            MusicApplication.prefsEditor.putString("show_ad_on_start", AppConstants.SHOW_AD_ON_START ? "yes" : "no");
                            MusicApplication.prefsEditor.putString("show_ad_on_exit_activity", AppConstants.SHOW_AD_ON_EXIT_ACTIVITY ? "yes" : "no");
                            MusicApplication.prefsEditor.putString("autoload_interstitial", AppConstants.AUTOLOAD_INTERSTITIAL ? "yes" : "no");
                            MusicApplication.prefsEditor.putInt("show_ad_after_seconds", AppConstants.SHOW_AD_AFTER_SECONDS);
                            MusicApplication.prefsEditor.putInt("interstitial_min_secons", AppConstants.INTERSTITIAL_MIN_SECONDS);
                            MusicApplication.prefsEditor.putInt("interstitial_random_seconds", AppConstants.INTERSTITIAL_RANDOM_SECONDS);
                            // The timestamp is written with the rest, so the 24-hour window starts
                            // only after a read that reaches this point.
                            MusicApplication.prefsEditor.putLong("last_date_configs_read_from_firebase", currentDateTime.getTime());
                            MusicApplication.prefsEditor.putString("facebook_interstitial", AppConstants.FACEBOOK_INTERSTITIAL);
                            MusicApplication.prefsEditor.putString("facebook_banner", AppConstants.FACEBOOK_BANNER);
                            MusicApplication.prefsEditor.putString("redirect_to_new_app", AppConstants.REDIRECT_TO_NEW_APP ? "yes" : "no");
                            MusicApplication.prefsEditor.putString("new_app_package_name", AppConstants.NEW_APP_PACKAGE_NAME );
                            MusicApplication.prefsEditor.putInt("autoload_interstitial_delay", AppConstants.AUTOLOAD_INTERSTITIAL_DELAY );
                            MusicApplication.prefsEditor.putString("ad_platforms_sort_interstitial", AppConstants.AD_PLATFORMS_SORT_INTERSTITIAL);
                            MusicApplication.prefsEditor.putString("ad_platforms_sort_banner", AppConstants.AD_PLATFORMS_SORT_BANNER);
                            MusicApplication.prefsEditor.putString("ad_platforms_sort_rewarded", AppConstants.AD_PLATFORMS_SORT_REWARDED);
                            // apply() writes asynchronously. Any exception earlier in this block
                            // skips it, so nothing and no timestamp is stored, and the next
                            // initConfig call will fetch again.
                            MusicApplication.prefsEditor.apply();
                        } catch (Exception ex) {

                        }
                    }

                    // A cancelled read changes nothing: AppConstants keep their values and no
                    // timestamp is written, so the next call retries.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

            } catch (Exception ex) {

            }
        }

        return true;
    }
}

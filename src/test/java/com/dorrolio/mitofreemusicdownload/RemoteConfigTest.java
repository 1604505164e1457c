/*
 * Checks how MusicApplication.initConfig loads remote settings: the "configs" node of the database
 * fed in by remoteDatabase is copied into the AppConstants statics and into
 * MusicApplication.prefs, with the read time kept under LAST_READ. The tests cover a read from the
 * database followed by a read from the cache, the one-day cache age, a document without "configs",
 * Firebase switched off, and MusicSearchActivity reloading on resume only when the last load is
 * over an hour old. Each test calls idle() before asserting, so anything queued on the looper has
 * already run.
 */
package com.dorrolio.mitofreemusicdownload;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RemoteConfigTest extends AppTestBase {
    /**
     * Preference key holding the epoch millis of the last read from the database. The tests write
     * or remove it directly to set how old the cache is.
     */
    private static final String LAST_READ = "last_date_configs_read_from_firebase";
    /**
     * Every value is distinct: 7, 11, 13 and 17 for the numbers, and distinct strings. A key
     * routed to the wrong constant therefore fails an assertion. The "yes"/"no" strings land as
     * booleans, and interstitial_min_secons is read into INTERSTITIAL_MIN_SECONDS under that exact
     * spelling.
     */
    private static final String EVERY_KEY = "{\"configs\": {\"show_download_fragment\": \"no\", \"is_facebook_ads_banned\": \"yes\","
            + " \"is_startapp_active\": \"no\", \"is_ironsource_active\": \"no\", \"is_adincube_active\": \"yes\", \"show_ad_on_start\": \"no\","
            + " \"show_ad_on_exit_activity\": \"no\", \"autoload_interstitial\": \"no\", \"show_ad_after_seconds\": 7,"
            + " \"interstitial_min_secons\": 11, \"interstitial_random_seconds\": 13, \"is_admob_active\": \"no\","
            + " \"facebook_interstitial\": \"fi\", \"facebook_banner\": \"fb\", \"redirect_to_new_app\": \"yes\","
            + " \"new_app_package_name\": \"com.example.newapp\", \"autoload_interstitial_delay\": 17,"
            + " \"ad_platforms_sort_interstitial\": \"startapp\", \"ad_platforms_sort_banner\": \"ironsource\", \"ad_platforms_sort_rewarded\": \"admob\"}}";

    /**
     * Expected state after EVERY_KEY is applied. Both the database path and the cache path of the
     * first test use it, so the two paths must agree key for key.
     */
    private static void assertEveryKeyApplied() {
        assertFalse(AppConstants.SHOW_DOWNLOAD_FRAGMENT);
        assertTrue(AppConstants.IS_FACEBOOK_ADS_BANNED);
        assertFalse(AppConstants.IS_STARTAPP_ACTIVE);
        assertFalse(AppConstants.IS_IRONSOURCE_ACTIVE);
        assertTrue(AppConstants.IS_ADINCUBE_ACTIVE);
        assertFalse(AppConstants.SHOW_AD_ON_START);
        assertFalse(AppConstants.SHOW_AD_ON_EXIT_ACTIVITY);
        assertFalse(AppConstants.AUTOLOAD_INTERSTITIAL);
        assertEquals(7, AppConstants.SHOW_AD_AFTER_SECONDS);
        assertEquals(11, AppConstants.INTERSTITIAL_MIN_SECONDS);
        assertEquals(13, AppConstants.INTERSTITIAL_RANDOM_SECONDS);
        assertFalse(AppConstants.IS_ADMOB_ACTIVE);
        assertEquals("fi", AppConstants.FACEBOOK_INTERSTITIAL);
        assertEquals("fb", AppConstants.FACEBOOK_BANNER);
        assertTrue(AppConstants.REDIRECT_TO_NEW_APP);
        assertEquals("com.example.newapp", AppConstants.NEW_APP_PACKAGE_NAME);
        assertEquals(17, AppConstants.AUTOLOAD_INTERSTITIAL_DELAY);
        assertEquals("startapp", AppConstants.AD_PLATFORMS_SORT_INTERSTITIAL);
        assertEquals("ironsource", AppConstants.AD_PLATFORMS_SORT_BANNER);
        assertEquals("admob", AppConstants.AD_PLATFORMS_SORT_REWARDED);
    }

    /**
     * commit() writes synchronously, so the backdated time is stored before the next initConfig
     * reads it.
     */
    private static void lastReadHoursAgo(int hours) {
        MusicApplication.prefsEditor.putLong(LAST_READ, System.currentTimeMillis() - TimeUnit.HOURS.toMillis(hours)).commit();
    }

    @Test
    public void everyKeyOfTheDatabaseLandsInTheConstantsAndTheCache() throws Exception {
        remoteDatabase(EVERY_KEY);
        // Taken before the call, so a stored time at or after it proves this call stamped
        // LAST_READ.
        long before = System.currentTimeMillis();
        assertTrue(MusicApplication.initConfig());
        idle();
        assertEveryKeyApplied();
        assertTrue(MusicApplication.prefs.getLong(LAST_READ, 0) >= before);

        // Read back from the cache alone, every key comes back the same.
        resetStatics();
        assertTrue(MusicApplication.initConfig());
        idle();
        assertEveryKeyApplied();
    }

    @Test
    public void theCacheServesForADayThenTheDatabaseAgain() throws Exception {
        remoteDatabase("{\"configs\": {\"new_app_package_name\": \"from.database\"}}");
        // The cache and the database hold different names, so the assertion shows which source
        // initConfig used.
        MusicApplication.prefsEditor.putString("new_app_package_name", "from.cache").commit();
        // 23 hours is inside the one-day window, so the cached "from.cache" wins.
        lastReadHoursAgo(23);
        MusicApplication.initConfig();
        idle();
        assertEquals("from.cache", AppConstants.NEW_APP_PACKAGE_NAME);

        // At 24 hours, plus the milliseconds that pass before the check, the cache is stale. The
        // database value is applied and also overwrites the cached string.
        lastReadHoursAgo(24);
        MusicApplication.initConfig();
        idle();
        assertEquals("from.database", AppConstants.NEW_APP_PACKAGE_NAME);
        assertEquals("from.database", MusicApplication.prefs.getString("new_app_package_name", null));
    }

    @Test
    public void noConfigsNodeChangesOnlyTheFetchTimeAndFirebaseOffReadsNothing() throws Exception {
        // A document without a "configs" node leaves NEW_APP_PACKAGE_NAME at "". LAST_READ is
        // still set, so the fetch counts as done.
        remoteDatabase("{\"other\": {\"new_app_package_name\": \"elsewhere\"}}");
        MusicApplication.initConfig();
        idle();
        assertEquals("", AppConstants.NEW_APP_PACKAGE_NAME);
        assertTrue(MusicApplication.prefs.getLong(LAST_READ, 0) > 0);

        remoteDatabase(EVERY_KEY);
        // With no read time stored, the cache cannot be fresh, so only IS_FIREBASE_ACTIVE decides
        // whether the database is read. Here it is false, so initConfig returns false and neither
        // the constants nor LAST_READ change.
        MusicApplication.prefsEditor.remove(LAST_READ).commit();
        AppConstants.IS_FIREBASE_ACTIVE = false;
        assertFalse(MusicApplication.initConfig());
        idle();
        assertEquals("", AppConstants.NEW_APP_PACKAGE_NAME);
        assertEquals(0, MusicApplication.prefs.getLong(LAST_READ, 0));
    }

    @Test
    public void searchScreenLoadsTheConfigOnFirstResumeThenAfterAnHour() throws Exception {
        remoteDatabase("{\"configs\": {\"new_app_package_name\": \"first\"}}");
        // setup() runs create, start and resume, so the first resume loads "first".
        ActivityController<MusicSearchActivity> search = Robolectric.buildActivity(MusicSearchActivity.class).setup();
        idle();
        assertEquals("first", AppConstants.NEW_APP_PACKAGE_NAME);

        remoteDatabase("{\"configs\": {\"new_app_package_name\": \"second\"}}");
        // Removing the day-long cache stamp makes any reload go to the database, so a reload shows
        // up as "second".
        MusicApplication.prefsEditor.remove(LAST_READ).commit();
        // 59 minutes is inside the hour, so the resume below does not reload.
        AppConstants.LAST_LOADED_CONFIG_DATE = new Date(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(59));
        search.pause().resume();
        idle();
        assertEquals("first", AppConstants.NEW_APP_PACKAGE_NAME);

        // 61 minutes is past the hour, so this resume reloads.
        AppConstants.LAST_LOADED_CONFIG_DATE = new Date(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(61));
        search.pause().resume();
        idle();
        assertEquals("second", AppConstants.NEW_APP_PACKAGE_NAME);
    }
}

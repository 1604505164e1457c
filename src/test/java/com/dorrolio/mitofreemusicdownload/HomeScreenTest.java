/*
 * Robolectric tests for the home screen, started from the activity that the manifest names as the
 * launcher. They check the initial views and the storage request when the permission is denied.
 * They check that the two buttons start the search and downloaded-files screens and each add one
 * to AdsUtil.CURRENT_CLICK. They check that rate opens the store app or, failing that, the web
 * page. They check the remote-config redirect to InstallNewAppActivity and that no redirect
 * happens without a package name. assertOpensStorePage is shared by the rate button and the
 * install button.
 */
package com.dorrolio.mitofreemusicdownload;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.dorrolio.mitofreemusicdownload.ads_helpers.AdsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeScreenTest extends AppTestBase {

    @Test
    public void startsFromTheLauncherWithBothButtonsAndAsksForStorage() throws Exception {
        // The base class grants this permission before each test. Denying it here makes the home
        // screen request it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity home = startLauncher().get();

        // Proves that the manifest's launcher resolves to MainActivity.
        assertEquals(MainActivity.class, home.getClass());
        assertNotNull(MusicApplication.getInstance());
        assertNotNull(MusicApplication.prefs);
        assertEquals("Search music", ((Button) home.findViewById(R.id.btnOpenSearchActivity)).getText().toString());
        assertEquals("Downloaded files", ((Button) home.findViewById(R.id.btnShowDownloadedFiles)).getText().toString());
        assertNotNull(home.findViewById(R.id.imageViewRateApp));
        assertNotNull(home.findViewById(R.id.relativeLayoutAdsContainer));
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // MusicSearchTest expects the same request code, 111, for the same permission.
        assertEquals(111, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
    }

    @Test
    public void buttonsOpenSearchAndDownloadedFilesAndCountTheTaps() throws Exception {
        Activity home = startLauncher().get();

        click(home.findViewById(R.id.btnOpenSearchActivity));
        assertEquals(MusicSearchActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        // The base class resets CURRENT_CLICK before each test, so each tap raises it by one: 1,
        // then 2.
        assertEquals(1, AdsUtil.CURRENT_CLICK);

        click(home.findViewById(R.id.btnShowDownloadedFiles));
        assertEquals(DownloadedFilesActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertEquals(2, AdsUtil.CURRENT_CLICK);
    }

    @Test
    public void rateOpensTheStoreAppAndElseTheStorePage() throws Exception {
        Activity home = startLauncher().get();
        assertOpensStorePage(home.findViewById(R.id.imageViewRateApp), "com.dorrolio.mitofreemusicdownload");
        // The rate button's taps leave the counter at 0.
        assertEquals(0, AdsUtil.CURRENT_CLICK);
    }

    @Test
    public void remoteConfigRedirectsToTheNewAppWhoseStorePageTheButtonOpens() throws Exception {
        // The flag arrives as the string "yes", not as a boolean.
        remoteDatabase("{\"configs\": {\"redirect_to_new_app\": \"yes\", \"new_app_package_name\": \"com.example.newapp\"}}");
        // The search screen is set up and idled first, and the intent it starts is drained, so the
        // checks below see only what the home screen starts.
        Robolectric.buildActivity(MusicSearchActivity.class).setup();
        idle();
        nextStartedActivity();

        ActivityController<? extends Activity> home = startLauncher();
        idle();
        // Nothing starts right away. The redirect appears only after 200 ms of main-looper time.
        assertNull(nextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent install = nextStartedActivity();
        assertEquals(InstallNewAppActivity.class.getName(), install.getComponent().getClassName());
        // The home screen finishes itself when redirecting. The test then takes it through the
        // rest of its lifecycle.
        assertTrue(home.get().isFinishing());
        home.pause().stop().destroy();

        Activity installScreen = Robolectric.buildActivity(InstallNewAppActivity.class, install).setup().get();
        // Lets five seconds of delayed main-looper work on the install screen run before its
        // button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertOpensStorePage(installScreen.findViewById(R.id.btnInstallNewApp), "com.example.newapp");
    }

    @Test
    public void noRedirectWithoutAPackageName() throws Exception {
        // Only the flag is set. The package name keeps its default, and that is enough to block
        // the redirect.
        AppConstants.REDIRECT_TO_NEW_APP = true;
        Activity home = startLauncher().get();
        // One second is well past the 200 ms the redirect needed in the test above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(nextStartedActivity());
        assertFalse(home.isFinishing());
    }

    /** A click opens the store app's page of the package; once nothing handles market://, the https page. */
    private static void assertOpensStorePage(View button, String packageName) {
        click(button);
        assertEquals(Uri.parse("market://details?id=" + packageName), nextStartedActivity().getData());

        Uri page = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // The resolve info matches only an ACTION_VIEW intent for exactly this page URI.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), browser);
        click(button);
        assertEquals(page, nextStartedActivity().getData());
    }
}

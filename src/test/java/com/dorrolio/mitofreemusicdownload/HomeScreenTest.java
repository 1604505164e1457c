package com.dorrolio.mitofreemusicdownload;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.dorrolio.mitofreemusicdownload.ads_helpers.AdsUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class HomeScreenTest extends AppTestBase {

    @Test
    public void startsFromTheLauncherWithBothButtonsAndAsksForStorage() throws Exception {
        Activity home = startLauncher().get();

        assertEquals(MainActivity.class, home.getClass());
        assertNotNull(MusicApplication.getInstance());
        assertNotNull(MusicApplication.prefs);
        assertEquals("Search music", ((Button) home.findViewById(R.id.btnOpenSearchActivity)).getText().toString());
        assertEquals("Downloaded files", ((Button) home.findViewById(R.id.btnShowDownloadedFiles)).getText().toString());
        assertNotNull(home.findViewById(R.id.imageViewRateApp));
        assertNotNull(home.findViewById(R.id.relativeLayoutAdsContainer));
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(111, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
    }
}

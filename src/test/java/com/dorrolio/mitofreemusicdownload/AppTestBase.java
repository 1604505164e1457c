package com.dorrolio.mitofreemusicdownload;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dorrolio.mitofreemusicdownload.ads_helpers.AdsUtil;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the app's statics put back to their defaults before each test, the start
 * from the manifest's launcher, and waits on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Each settable static of AppConstants and AdsUtil, mapped to its value at the first test's
     * setup.
     */
    private static Map<Field, Object> defaults;

    @Before
    public void resetStatics() throws Exception {
        // The snapshot is taken only once, so every later test gets back the values the first test
        // began with.
        if (defaults == null) {
            defaults = new HashMap<>();
            for (Class<?> type : new Class<?>[]{AppConstants.class, AdsUtil.class})
                for (Field field : type.getDeclaredFields())
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()))
                        defaults.put(field, field.get(null));
        }
        for (Map.Entry<Field, Object> entry : defaults.entrySet())
            entry.getKey().set(null, entry.getValue());
        // These statics live outside the two classes above, so they are reset by hand; a null
        // client or ads helper is built again on next use with the restored settings.
        MusicApplication.adsUtilInstance = null;
        MusicSearchActivity.startDownloadCountInSession = 0;
        UtilityHelper.okhttpClient = null;
        // Cleared so a test that never calls remoteDatabase does not read a file left behind by an
        // earlier test.
        System.clearProperty(FirebaseDatabase.FILE_PROPERTY);
        // Granted by default; tests that need the denial revoke it themselves.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Points the Firebase stand-in at a database whose whole tree is this JSON. */
    protected static void remoteDatabase(String json) throws Exception {
        // A new temp file on each call, so tests never share a database.
        File file = File.createTempFile("database", ".json");
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, file.getPath());
    }

    /** Starts the activity that the manifest names as the launcher, as the home screen. */
    protected static ActivityController<? extends Activity> startLauncher() throws Exception {
        // setup() takes the activity through create, start, postCreate, resume and visible.
        return buildLauncher().setup();
    }

    protected static ActivityController<? extends Activity> buildLauncher() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Fails here if the manifest names no launcher activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch);
    }

    /** Clicks and lets the main looper run, which also lets ButterKnife take the next click. */
    protected static void click(View view) {
        // performClick returns false when no click listener is set, so a view that was never wired
        // fails the test.
        assertTrue(view.performClick());
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work that other threads post to it. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 20 ms, about 10 seconds in all, with the main looper run after
        // each sleep.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        // Checked once more after the loop so that a timeout fails with this message.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Takes a created screen on as setup() does, and gives the views attached meanwhile to its banner container. */
    protected static List<View> bannersAttachedWhileStarting(ActivityController<? extends Activity> created) {
        List<View> attached = new ArrayList<>();
        ((ViewGroup) created.get().findViewById(R.id.relativeLayoutAdsContainer)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                attached.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // The remaining steps of setup() after create, in the same order.
        created.start().postCreate(null).resume().visible().topActivityResumed(true);
        return attached;
    }

    protected static Intent nextStartedActivity() {
        // Each call removes the intent it returns; null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}

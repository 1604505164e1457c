/*
 * Launches the manifest's launcher activity, lets the main looper run, then prints the application
 * and launcher class names, an indented tree of the content view, and the banner container's first
 * child.
 */
package com.dorrolio.mitofreemusicdownload;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: `mvn -q test -Dtest=StartApp` runs the app in Robolectric from the manifest's launcher
 * and prints what the home screen shows. Surefire's default pattern leaves it out of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = AppTestBase.startLauncher().get();
        // Advances the paused main looper by ten seconds of virtual time, so startup work posted
        // with delays up to that has run before printing.
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);

        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName() + ", launcher: " + activity.getClass().getName());
        print(activity.findViewById(android.R.id.content), "");
        ViewGroup banner = activity.findViewById(R.id.relativeLayoutAdsContainer);
        // Only the first child is named. An empty container prints "nothing".
        System.out.println("Banner container holds: " + (banner.getChildCount() == 0 ? "nothing" : banner.getChildAt(0).getClass().getName()));
    }

    private static void print(View view, String indent) {
        // Views without an id (View.NO_ID is -1) have no resource entry name, so they print "-".
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "-";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " id=" + id + text);
        // Depth-first: each level of nesting adds two spaces before a child's line.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}

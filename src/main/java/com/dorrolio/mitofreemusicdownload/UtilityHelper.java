/*
 * Static helpers for storage permission, date arithmetic, connectivity, the soft keyboard, random
 * ints and media scanning. They also hold the single OkHttp client that the app's requests share.
 * That client is created lazily, and its timeouts come from AppConstants at the moment it is first
 * built.
 */
package com.dorrolio.mitofreemusicdownload;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class UtilityHelper {

    /**
     * The one client that every search shares; built on first use.
     */
    static OkHttpClient okhttpClient;

    /**
     * Only WRITE_EXTERNAL_STORAGE is checked.
     */
    public static boolean checkFileWritePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The result arrives in the activity's onRequestPermissionsResult with this requestCode.
     */
    public static void requestFileWritePermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }

    /**
     * first minus second, in the given unit, e.g. 30 hours apart in HOURS gives 30.
     */
    public static long dateDiff(Date first, Date second, TimeUnit unit) {
        // convert truncates toward zero: 90 minutes in HOURS gives 1. The result is negative when
        // first is earlier than second.
        return unit.convert(first.getTime() - second.getTime(), TimeUnit.MILLISECONDS);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network both give false.
        NetworkInfo activeNetwork = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static void closeKeyboard(Context context, View view) {
        // A null view makes this a no-op, since there is no window token to hide the keyboard for.
        if (view == null)
            return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Synchronized so that two threads making the first call do not build two clients. The
     * timeouts are read only here, so a later change to REQUEST_CONNECTION_TIMEOUT_SECONDS takes
     * effect only once okhttpClient is set back to null, which the tests do before each run.
     */
    public static synchronized OkHttpClient getOkhttpClient() {
        if (okhttpClient == null) {
            okhttpClient = new OkHttpClient.Builder()
                    .connectTimeout(AppConstants.REQUEST_CONNECTION_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.REQUEST_CONNECTION_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build();
        }
        return okhttpClient;
    }

    public static Request.Builder getOkhttpRequestBuilder() {
        // Returns a fresh builder on each call, so callers never share request state.
        return new Request.Builder();
    }

    /**
     * A random int from 0 up to, not including, bound.
     */
    public static int randomInt(int bound) {
        // bound must be positive, otherwise nextInt throws IllegalArgumentException. For example,
        // randomInt(30) returns 0 to 29. A new Random is created on each call.
        return new Random().nextInt(bound);
    }

    public static void mediaScanFile(Context context, String path) {
        // Passes no MIME type and no callback. It only asks the scanner to index this path so that
        // it shows up in MediaStore.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}

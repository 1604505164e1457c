/*
 * Searches a remote music site, lists the parsed results, plays them in an embedded player and
 * downloads chosen tracks with a progress notification. A search click resets the page counter and
 * the shared result list. search() then enqueues an OkHttp request whose HTML is parsed with Jsoup
 * on the callback thread, and the results are appended on the UI thread, where the adapter is
 * notified and the player playlist is rebuilt. A download click stores the item in downloadingItem
 * and starts a DownloadAsyncTask, which copies it, streams the body to MediaStore or a plain file,
 * and reports through notifications and toasts. Clicks also drive interstitial and rewarded ads.
 */
package com.dorrolio.mitofreemusicdownload;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.jean.jcplayer.model.JcAudio;
import com.example.jean.jcplayer.view.JcPlayerView;
import com.dorrolio.mitofreemusicdownload.ads_helpers.AdsUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MusicSearchActivity extends AppCompatActivity {
    public final String TAG = MusicSearchActivity.class.getName();
    @BindView(R.id.btnLoadMore)
    Button btnLoadMore;
    @BindView(R.id.btnSearch)
    ImageButton btnSearch;
    @BindView(R.id.recyclerViewSearchItems)
    RecyclerView recyclerViewSearchItems;
    @BindView(R.id.containerLoading)
    RelativeLayout containerLoading;
    @BindView(R.id.relativeLayoutAdsContainer)
    RelativeLayout relativeLayoutAdsContainer;
    @BindView(R.id.jcplayer)
    JcPlayerView jcplayer;
    private AdsUtil adsUtil;
    OnlineMusicSearchItemAdapter onlineMusicItemsAdapter;
    /**
     * Backing list shared with the adapter. Only a new search clears it, and it grows only on the
     * UI thread, one page at a time, so adapter positions keep matching playlist indices.
     */
    ArrayList<DownloadItem> onlineMusicSearchItems = new ArrayList<>();
    /**
     * Query captured when the search button ran. Load more reuses this value, so text typed
     * afterwards has no effect until the search button is pressed again.
     */
    private String q;
    @BindView(R.id.editTextQ)
    EditText editTextQ;

    /**
     * Next page to request. A new search sets it to 1, and each call of search() raises it by one
     * once the request is enqueued.
     */
    int currentSearchPage = 1;

    /**
     * Static, so the counts outlive a single activity instance and last for the whole process. The
     * start count rises once per download click that passed the permission check, and it picks
     * which ad is shown.
     */
    public static int startDownloadCountInSession = 0;
    /**
     * Raised by a finished task when the bytes read equal the content length; it is written from
     * the background thread.
     */
    public static int successDownloadCountInSession = 0;
    /**
     * The item that the next DownloadAsyncTask takes; each task keeps its own copy of this slot.
     */
    DownloadItem downloadingItem = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_search);
        ButterKnife.bind(this);

        // Asks for write permission up front; the download click checks it again and stops if it
        // is still missing.
        if (!UtilityHelper.checkFileWritePermission(this))
            UtilityHelper.requestFileWritePermission(this, 111);

        // Routes the keyboard search action through the button, so validation, ads and the search
        // run exactly as on a tap. Other actions return false and get the default handling.
        editTextQ.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    btnSearch.performClick();
                    return true;
                }
                return false;
            }
        });

        initRecyclerView();

        // The player stays hidden until the first result is tapped.
        jcplayer.setVisibility(View.GONE);
        jcplayer.createNotification(R.mipmap.ic_launcher);

        // The ads helper comes from the application; the banner goes into the layout container,
        // and an interstitial is requested at start.
        adsUtil = MusicApplication.getAdsHelperInstance(this, getApplicationContext());
        adsUtil.setBannerContainerView(relativeLayoutAdsContainer);
        adsUtil.showBanner();
        adsUtil.showInterstitialAd(this, true);

    }

    private void initRecyclerView() {
        onlineMusicItemsAdapter = new OnlineMusicSearchItemAdapter(this, onlineMusicSearchItems, new OnlineMusicSearchItemAdapter.OnlineDownloadItemsAdapterListener() {
            @Override
            public void setOnClickListener(DownloadItem item, int position) {
                jcplayer.setVisibility(View.VISIBLE);
                // Relies on the playlist being built in the same order as onlineMusicSearchItems,
                // so an adapter position indexes the matching JcAudio.
                jcplayer.playAudio(jcplayer.getMyPlaylist().get(position));

                AdsUtil.increaseCurrentClick();
                adsUtil.showInterstitialAd(MusicSearchActivity.this, true);
            }

            @Override
            public void setOnDownloadClickListener(DownloadItem downloadItem, int position) {
                // Without write permission the request is raised and the click ends there: no
                // task, no count and no ad, so the user has to tap again after granting.
                if (!UtilityHelper.checkFileWritePermission(MusicSearchActivity.this)) {
                    UtilityHelper.requestFileWritePermission(MusicSearchActivity.this, 111);
                    return;
                }
                // Must be assigned before the task is made, because the task takes it then.
                downloadingItem = downloadItem;
                (new DownloadAsyncTask()).execute();


                startDownloadCountInSession++;

                AdsUtil.increaseCurrentClick();

                // Every third started download shows a rewarded ad and the others show an
                // interstitial: starts 1 and 2 show interstitials, 3 shows a rewarded ad, 4 and 5
                // show interstitials, 6 shows a rewarded ad.
                if (startDownloadCountInSession % 3 == 0)
                    adsUtil.showRewarded(MusicSearchActivity.this);
                else
                    adsUtil.showInterstitialAd(MusicSearchActivity.this, true);

            }
        });
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewSearchItems.setLayoutManager(mLayoutManager);
        recyclerViewSearchItems.setItemAnimator(new DefaultItemAnimator());
        recyclerViewSearchItems.setAdapter(onlineMusicItemsAdapter);

    }


    @OnClick(R.id.btnSearch)
    public void onClickBtnSearch() {

        AdsUtil.increaseCurrentClick();
        adsUtil.showInterstitialAd(this, true);


        // A missing network only produces a toast; the search below still runs, and the request
        // callback reports its failure.
        if (!UtilityHelper.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), R.string.internet_connection_is_required, Toast.LENGTH_LONG).show();
        }

        q = editTextQ.getText().toString();
        // A non-empty query starts over with page 1, an empty list and an adapter refresh before
        // the request, so old results vanish at once. An empty query only shows a toast.
        if (q != null && !q.isEmpty()) {
            currentSearchPage = 1;
            onlineMusicSearchItems.clear();
            onlineMusicItemsAdapter.notifyDataSetChanged();
            btnLoadMore.setVisibility(View.GONE);
            search();

            UtilityHelper.closeKeyboard(getApplicationContext(), this.getCurrentFocus());

        } else
            Toast.makeText(this, R.string.validation_search_music_text_required, Toast.LENGTH_LONG).show();
    }

    @OnClick(R.id.btnLoadMore)
    public void onClickBtnLoadMore() {

        AdsUtil.increaseCurrentClick();
        adsUtil.showInterstitialAd(this, true);


        if (!UtilityHelper.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), R.string.internet_connection_is_required, Toast.LENGTH_LONG).show();
        }

        // Needs a query from an earlier search; q is null until the search button has run.
        if (q != null && !q.isEmpty()) {
            // search() requests currentSearchPage, the page after the last one requested.
            search();
        } else
            Toast.makeText(this, R.string.validation_search_music_text_required, Toast.LENGTH_LONG).show();
    }

    /**
     * Fires an asynchronous request; results are appended to onlineMusicSearchItems and the page
     * counter is bumped once the call is enqueued.
     */
    public void search() {

        OkHttpClient client = UtilityHelper.getOkhttpClient();
        // Replaces the {q} and {p} placeholders: the query is percent-encoded by Uri.encode and
        // the page is the counter. For example, query "a b" on page 2 yields a path ending in
        // a%20b/page/2/.
        Request.Builder myBuild = UtilityHelper.getOkhttpRequestBuilder()
                .url("https://mp3.pm/search/s/f/{q}/page/{p}/".replace("{q}", Uri.encode(q)).replace("{p}", String.valueOf(currentSearchPage)));
        myBuild.addHeader("referer", "http://mp3.pm/");

        Request request = myBuild.build();


        // The loader shows and load more hides while the call is in flight, so load more cannot be
        // tapped again until a callback restores it.
        containerLoading.setVisibility(View.VISIBLE);
        btnLoadMore.setVisibility(View.GONE);

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure both the loader and load more are hidden, which leaves the
                // search button as the way to retry.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {


                            Toast.makeText(MusicSearchActivity.this, R.string.server_is_not_responding_please_try_again, Toast.LENGTH_SHORT).show();

                            containerLoading.setVisibility(View.GONE);
                            btnLoadMore.setVisibility(View.GONE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This first post shows load more whatever the page holds. The later post below is
                // queued after it on the same UI thread and sets the final visibility from the
                // element count.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            containerLoading.setVisibility(View.GONE);
                            btnLoadMore.setVisibility(View.VISIBLE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Runs on the OkHttp callback thread; the page's items are appended to the list on
                // the UI thread, together with notifyDataSetChanged.
                try {
                    // The whole body is read into one string, and the body is closed before the
                    // elements are selected.
                    Document doc = Jsoup.parse(response.body().string());
                    response.body().close();
                    // Each result is a list item that carries a data-download-url attribute and
                    // its artist and title links.
                    Elements itemElements = doc.select("ul.mp3list li.cplayer-sound-item");
                    ArrayList<DownloadItem> pageItems = new ArrayList<>();

                    for (Element itemElement : itemElements) {
                        Elements links = itemElement.select("h4 a");

                        // Index 0 of the "h4 a" links is the artist, index 1 the title; an item
                        // with fewer links is skipped.
                        if (links.size() < 2)
                            continue;
                        Element aTitle = links.get(1);
                        DownloadItem downloadItem = new DownloadItem();
                        downloadItem.Artist = links.get(0).text();
                        downloadItem.Title = aTitle.text();
                        // PageUrl is a fixed host prefix followed by the title link's href.
                        downloadItem.PageUrl = "https://mp3-pn.com"
                                + aTitle.attr("href");
                        // Jsoup returns an empty string when the attribute is missing, so
                        // DownloadUrl may be empty.
                        downloadItem.DownloadUrl = itemElement.attr("data-download-url");
                        downloadItem.DownloadSourceName = "MP3PN";

                        pageItems.add(downloadItem);
                    }


                    // The parsed page is handed to the UI thread, so the shared list and the
                    // adapter change only there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                onlineMusicSearchItems.addAll(pageItems);
                                // Visibility follows the count of raw list items, including
                                // skipped ones. A page of three items that all lack two links adds
                                // nothing yet keeps load more visible.
                                if (itemElements.size() > 0)
                                    btnLoadMore.setVisibility(View.VISIBLE);
                                else
                                    btnLoadMore.setVisibility(View.GONE);

                                try {
                                    // Scrolls to the first item of this page: with 20 earlier
                                    // items and 20 new ones, the target is position 20.
                                    recyclerViewSearchItems.scrollToPosition(onlineMusicSearchItems.size() - pageItems.size());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                onlineMusicItemsAdapter.notifyDataSetChanged();
                                // The toast shows only when the whole list is empty, which after
                                // an appended page means the first page gave nothing.
                                if (onlineMusicSearchItems.size() == 0)
                                    Toast.makeText(MusicSearchActivity.this, getString(R.string.no_items_found), Toast.LENGTH_SHORT).show();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            try
                            {
                                // The playlist is rebuilt from the full list rather than just this
                                // page, so entry i stays aligned with adapter position i after
                                // each append.
                                ArrayList<JcAudio> jcAudios = new ArrayList<>();
                                for (DownloadItem downloadItem : onlineMusicSearchItems)
                                    jcAudios.add(JcAudio.createFromURL(downloadItem.Title, downloadItem.DownloadUrl));
                                jcplayer.initPlaylist(jcAudios, null);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {

                    // Toasts must be shown from the UI thread
                    runOnUiThread(() -> Toast.makeText(MusicSearchActivity.this, R.string.server_is_not_responding_please_try_again, Toast.LENGTH_SHORT).show());

                    e.printStackTrace();
                }

            }
        });

        // Raised as soon as the call is enqueued, before any reply. The first search requests page
        // 1 and leaves 2, so load more asks for page 2 even when page 1 failed.
        currentSearchPage++;
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onStop() {

        try {
            // Stops the player whenever the activity leaves the screen; errors from the player are
            // only logged.
            jcplayer.kill();
        } catch (Exception e) {
            e.printStackTrace();
        }


        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // A constant controls an optional exit interstitial, which runs before the default back
        // handling.
        if (AppConstants.SHOW_AD_ON_EXIT_ACTIVITY)
            adsUtil.showInterstitialAd(this, true);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();


        try {
            // Whole minutes since the last load; the config reloads once more than 60 have passed.
            long diff = (new Date()).getTime() - AppConstants.LAST_LOADED_CONFIG_DATE.getTime();
            // Integer division truncates: 3,660,000 ms gives 61 minutes and triggers a reload,
            // while 3,599,999 ms gives 59 and does not. Any exception, such as a null last-load
            // date, is logged and skipped.
            long minutes = (diff / 1000) / 60;
            if (minutes > 60) {
                MusicApplication.initConfig();
                AppConstants.LAST_LOADED_CONFIG_DATE = new Date();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Downloads one item per instance. onPreExecute posts the notification, doInBackground streams
     * the body on a worker thread and records isSuccess and errorMessage, and onProgressUpdate and
     * onPostExecute update the notification on the UI thread. isSuccess starts true and is cleared
     * only by failure paths.
     */
    private class DownloadAsyncTask extends AsyncTask<Void, Integer, Void> {
        // Taken when the task is made, so a download started meanwhile does not change this one's.
        private final DownloadItem downloadingItem = MusicSearchActivity.this.downloadingItem;
        /**
         * Set only on the plain-file path; onPostExecute media-scans it when present.
         */
        private File file;
        private NotificationManager mNotifyManager;
        private Notification.Builder mBuilder;
        private boolean isSuccess = true;
        private String errorMessage = "";
        /**
         * Drawn in onPreExecute and reused by each later notify, so updates replace this task's
         * notification instead of adding new ones.
         */
        private int notificationId = 0;

        /**
         * Compares canonical paths, which resolve dot segments and symbolic links. The separator
         * suffix stops a sibling such as dir2 from matching dir, and a title such as ../x is
         * rejected.
         */
        private boolean isInsideDir(File dir, File child) throws IOException {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator))
                base = base + File.separator;
            return child.getCanonicalPath().startsWith(base);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Toast.makeText(MusicSearchActivity.this, getString(R.string.download_started), Toast.LENGTH_SHORT).show();

            mNotifyManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = null;

            // Android O and later need a channel for the notification, and the builder is tied to
            // the channel id.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                try {

                    String channelId = "com.dorrolio.mitofreemusicdownload.ANDROID";
                    String channelName = "Free Music Notification Channel";

                    int importance = NotificationManager.IMPORTANCE_DEFAULT;

                    NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
                    mChannel.enableLights(false);
                    mChannel.enableVibration(false);

                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.createNotificationChannel(mChannel);

                    mBuilder = new Notification.Builder(MusicSearchActivity.this, channelId);

                } catch (Exception e) {
                    e.printStackTrace();

                }

            } else
                mBuilder = new Notification.Builder(MusicSearchActivity.this);

            mBuilder.setContentTitle(downloadingItem.Title)
                    .setContentText(getString(R.string.download_in_progress))
                    .setSmallIcon(R.drawable.ic_stat_name);
            // A determinate bar of 100 steps that starts at 0.
            mBuilder.setProgress(100, 0, false);

            notificationId = UtilityHelper.randomInt(1000);
            mNotifyManager.notify(notificationId, mBuilder.build());

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the UI thread with the percent sent by publishProgress.
            mBuilder.setProgress(100, values[0], false);
            mNotifyManager.notify(notificationId, mBuilder.build());

            super.onProgressUpdate(values);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            BufferedInputStream input = null;
            OutputStream fileOutputStream = null;

            try {
                // A separate client for the download, with a fixed 60-second read timeout.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(AppConstants.REQUEST_CONNECTION_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();

                Request.Builder myBuild = UtilityHelper.getOkhttpRequestBuilder().url(downloadingItem.DownloadUrl);
                myBuild.addHeader("Referer", "http://mp3.pm/");
                Request request = myBuild.build();
                ResponseBody body = null;
                Response response = null;

                int retryCount = 0;
                // Makes up to REQUEST_TRY_COUNT + 1 attempts and accepts only a successful
                // response whose length is known; contentLength is -1 when the server sends no
                // length.
                while (retryCount <= AppConstants.REQUEST_TRY_COUNT) {

                    response = client.newCall(request).execute();
                    body = response.body();

                    if (response.isSuccessful() && body != null && body.contentLength() > -1)
                        break;
                    // Each rejected response is closed before the next attempt.
                    response.close();

                    retryCount++;

                    // The wait grows with each failure: 1500 ms after the first, 2000 ms after the
                    // second and 2500 ms after the third.
                    int intervalInMilliseconds = 1000 + (500 * retryCount);
                    Thread.sleep(intervalInMilliseconds);
                }

                // Repeats the loop's test because the loop can also end by running out of
                // attempts. The known length is needed for the progress ratio and the completeness
                // check.
                if (body == null || body.contentLength() == -1 || !response.isSuccessful())
                    throw new Exception("Response Body null problem. << " + downloadingItem.Title + " >>");

                input = new BufferedInputStream(body.byteStream());


                // The same value serves as the MediaStore RELATIVE_PATH and as the plain-file
                // directory.
                String fileDir = AppConstants.getDownloadDirPath();
                // The title becomes the file name as it is; the plain-file branch checks where
                // that name resolves.
                String fileName = downloadingItem.Title + ".mp3";

                ContentValues values = null;
                ContentResolver resolver = null;
                Uri uri = null;

                boolean useMediaStore = false;

                // Android Q and later write through MediaStore; older versions write a file
                // directly.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q)
                    useMediaStore = true;


                if (useMediaStore) {
                    Uri audioCollection;
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q)
                        audioCollection = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
                    else
                        audioCollection = MediaStore.Audio.Media.getContentUri("external");


                    // IS_PENDING 1 keeps the new entry hidden from other apps until it is cleared
                    // after the write.
                    values = new ContentValues();
                    values.put(MediaStore.Audio.Media.DISPLAY_NAME, fileName);
                    values.put(MediaStore.Audio.Media.RELATIVE_PATH, fileDir);
                    values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q)
                        values.put(MediaStore.Audio.Media.IS_PENDING, 1);

                    resolver = getContentResolver();
                    uri = resolver.insert(audioCollection, values);

                    if (uri != null)
                        fileOutputStream = resolver.openOutputStream(uri);

                } else {
                    File downloadDir = new File(fileDir);
                    downloadDir.mkdirs();
                    file = new File(downloadDir, fileName);
                    // The file is opened only after its canonical path is confirmed to lie within
                    // the download directory.
                    if (!isInsideDir(downloadDir, file))
                        throw new IOException("File name resolves outside the download directory. << " + downloadingItem.Title + " >>");
                    fileOutputStream = new FileOutputStream(file);
                }

                long contentLength = body.contentLength();
                byte data[] = new byte[AppConstants.DOWNLOAD_BYTE_SIZE_PER_PART];
                long total = 0;
                int count = 0;
                int progress = 0;
                // FileSize records the expected length, which is later compared with the bytes
                // actually read.
                downloadingItem.FileSize = contentLength;


                while ((count = input.read(data)) != -1) {


                    total += count;

                    if (useMediaStore)
                        fileOutputStream.write(data, 0, count);
                    else if (fileOutputStream != null)
                        fileOutputStream.write(data, 0, count);


                    // Percent as a float: 1,500,000 of 3,000,000 bytes gives 50.0.
                    downloadingItem.Progress = ((total) / ((float) contentLength)) * 100;

                    int downloaded = (int) downloadingItem.Progress;

                    // Publish only when a new multiple of 3 percent is reached, or at completion
                    if ((progress != downloaded && downloaded % 3 == 0)
                            || downloaded == 100) {

                        Log.i(TAG, "Progress >> " + downloadingItem.Title + " /" + downloadingItem.Progress);

                        publishProgress(Math.min(downloaded, 100));
                        // Remembering the last published percent prevents repeats: reads that land
                        // at 30.2 and then 30.9 both truncate to 30, so 30 is published once.
                        progress = downloaded;
                    }
                }

                body.close();

                // A short read marks the download as failed; it is then neither counted nor
                // published in MediaStore.
                if (total != downloadingItem.FileSize) {
                    isSuccess = false;
                    errorMessage = getString(R.string.file_could_not_download_please_try_again);
                } else
                    successDownloadCountInSession++;

                // Pending is cleared only on success, and the stream is closed in both cases.
                if (useMediaStore) {
                    try {
                        values.clear();
                        values.put(MediaStore.Audio.Media.IS_PENDING, 0);
                        if (uri != null && resolver != null && isSuccess)
                            resolver.update(uri, values, null, null);
                        fileOutputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }

                input.close();

            } catch (IOException e) {
                e.printStackTrace();
                // Network, stream and file errors all end here or in the general catch below, with
                // the same user message.
                isSuccess = false;
                errorMessage = getString(R.string.server_is_not_responding_please_try_again);
            } catch (Exception e) {
                e.printStackTrace();
                isSuccess = false;
                errorMessage = getString(R.string.server_is_not_responding_please_try_again);
            } finally {
                // Closing again after the normal close does nothing.
                try {
                    if (input != null)
                        input.close();
                    if (fileOutputStream != null)
                        fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A failure turns the notification into a failed state and removes the bar, since
            // setProgress(0, 0, false) hides it.
            if (!isSuccess)
            {

                try {
                    mBuilder.setContentText(getString(R.string.download_failed));
                    mBuilder.setProgress(0, 0, false);
                    mNotifyManager.notify(notificationId, mBuilder.build());

                    Toast.makeText(MusicSearchActivity.this, getString(R.string.download_failed) +" / "+downloadingItem.Title, Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            }
                try {
                    // Only the plain-file path needs a media scan, because the MediaStore insert
                    // already registers its entry.
                    if (file != null)
                        UtilityHelper.mediaScanFile(getApplicationContext(), file.getAbsolutePath());
                    Toast.makeText(MusicSearchActivity.this, getString(R.string.download_complete)+" / "+downloadingItem.Title, Toast.LENGTH_SHORT).show();

                    // The final notification update runs 3000 ms later, through a Handler on the
                    // looper of the UI thread that runs onPostExecute.
                    new Handler().postDelayed(() -> {
                        mBuilder.setContentText(getString(R.string.download_complete));
                        mBuilder.setProgress(0, 0, false);
                        mNotifyManager.notify(notificationId, mBuilder.build());
                    }, 3000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

        }
    }
}

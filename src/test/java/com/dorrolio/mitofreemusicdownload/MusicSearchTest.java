/*
 * Robolectric tests for the search screen, run against a local MusicSite holding 45 songs served
 * in pages of 20. The app's shared OkHttp client is replaced by the site's client plus an
 * interceptor that records each requested path in order. Each test opens search from the home
 * screen. The tests cover the first page and its threading, the search rules, load-more paging,
 * playing, downloading into MediaStore with its notification and toasts, download failures with
 * the ad choice, and two overlapping downloads.
 */
package com.dorrolio.mitofreemusicdownload;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrolio.mitofreemusicdownload.ads_helpers.AdsUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import musicsite.MusicSite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MusicSearchTest extends AppTestBase {
    /**
     * With 45 songs, the pages hold 20, 20 and 5 items.
     */
    private static final int PAGE_SIZE = 20;

    private final List<MusicSite.Song> songs = new ArrayList<>();
    private final List<String> requestedPaths = new ArrayList<>();
    private MusicSite site;
    private MusicSearchActivity screen;

    @Before
    public void openSearchFromHome() throws Exception {
        // Song i has the title "Song i", the artist "Artist i" and the body "bytes of song i".
        for (int i = 0; i < 45; i++)
            songs.add(new MusicSite.Song("Artist " + i, "Song " + i, ("bytes of song " + i).getBytes()));
        site = new MusicSite(songs, PAGE_SIZE);
        // Setting the field directly works because getOkhttpClient builds a client only when the
        // field is null. The interceptor records encoded paths such as
        // "/search/s/f/song%201/page/1/".
        UtilityHelper.okhttpClient = site.redirectingClient().newBuilder().addInterceptor(chain -> {
            requestedPaths.add(chain.request().url().encodedPath());
            return chain.proceed(chain.request());
        }).build();
        // Registers a 1000 ms duration for each song URL, baseUrl + "/song/i.mp3", so the player
        // can prepare any row.
        for (int i = 0; i < songs.size(); i++)
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(site.baseUrl() + "/song/" + i + ".mp3")),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));

        click(startLauncher().get().findViewById(R.id.btnOpenSearchActivity));
        // Runs the full lifecycle, then idles so that work posted during startup has run before a
        // test begins.
        screen = Robolectric.buildActivity(MusicSearchActivity.class, nextStartedActivity()).setup().get();
        idle();
    }

    @After
    public void stopSite() {
        // Also needed after searchRules, which stops the site early. stop runs again here.
        site.stop();
    }

    private void search(String query) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.editTextQ)).setText(query);
        click(screen.findViewById(R.id.btnSearch));
        waitForLoaded();
    }

    private void waitForLoaded() throws InterruptedException {
        // The call ends after its callback has posted the screen's updates.
        waitFor(() -> UtilityHelper.okhttpClient.dispatcher().runningCallsCount() == 0);
        idle();
    }

    private View row(int position) {
        RecyclerView list = screen.findViewById(R.id.recyclerViewSearchItems);
        // An exact 480 by 400 size lays out only the first rows. row then works only for positions
        // on screen, and offscreen positions give a null holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 400);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void searchListsTheFirstPageInTheSitesOrder() throws Exception {
        ((EditText) screen.findViewById(R.id.editTextQ)).setText("song");
        // This waits for the call without idling the main looper, so the count read next reflects
        // only changes made off the main thread.
        assertTrue(screen.btnSearch.performClick());
        while (UtilityHelper.okhttpClient.dispatcher().runningCallsCount() > 0)
            Thread.sleep(20);
        int countBeforeTheMainThreadRuns = screen.onlineMusicItemsAdapter.getItemCount();
        idle();
        // The page is read off the main thread; the list changes only on it, with its notify.
        assertEquals(0, countBeforeTheMainThreadRuns);

        // The query becomes a path segment, and page 1 is requested first.
        assertEquals(List.of("/search/s/f/song/page/1/"), requestedPaths);
        assertEquals(PAGE_SIZE, screen.onlineMusicItemsAdapter.getItemCount());
        assertEquals("Song 0", text(row(0), R.id.textViewMusicTitle));
        assertEquals("Artist 0", text(row(0), R.id.textViewArtistName));
        assertEquals("Song 1", text(row(1), R.id.textViewMusicTitle));
        // After a full page of 20 out of 45 songs, load more is visible.
        assertEquals(View.VISIBLE, screen.btnLoadMore.getVisibility());
    }

    @Test
    public void searchRulesKeyboardEmptyQueryNoNetworkDownSiteAndNoItems() throws Exception {
        ((EditText) screen.findViewById(R.id.editTextQ)).setText("artist 4");
        // The keyboard's search action starts the same search as the button.
        screen.editTextQ.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        waitForLoaded();
        // "artist 4" matches Artist 4 and Artist 40 to 44, which gives 6 rows.
        assertEquals(6, screen.onlineMusicItemsAdapter.getItemCount());

        requestedPaths.clear();
        ((EditText) screen.findViewById(R.id.editTextQ)).setText("");
        // An empty query shows a toast and sends no request.
        click(screen.findViewById(R.id.btnSearch));
        assertEquals("Type what to search for", ShadowToast.getTextOfLatestToast());
        assertTrue(requestedPaths.isEmpty());

        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the toast is shown, but the assertion below shows that the
        // request is still made. The space in the query is sent as %20.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        search("song 1");
        assertTrue(ShadowToast.showedToast("An internet connection is required"));
        assertEquals(List.of("/search/s/f/song%201/page/1/"), requestedPaths);

        search("nothing like this");
        assertEquals("No items found", ShadowToast.getTextOfLatestToast());
        // With zero results, load more is hidden.
        assertEquals(View.GONE, screen.btnLoadMore.getVisibility());

        // With the server stopped, the call fails. The screen shows the not-responding toast and
        // hides both the loading view and load more.
        site.stop();
        search("song");
        assertEquals("The server is not responding, please try again", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.containerLoading.getVisibility());
        assertEquals(View.GONE, screen.btnLoadMore.getVisibility());
    }

    @Test
    public void loadMoreAppendsTheNextPageAndScrollsToIt() throws Exception {
        search("song");
        // Lays out the list before load more, so the scroll that follows can be measured.
        row(0);
        click(screen.btnLoadMore);
        waitForLoaded();

        assertEquals(List.of("/search/s/f/song/page/1/", "/search/s/f/song/page/2/"), requestedPaths);
        assertEquals(2 * PAGE_SIZE, screen.onlineMusicItemsAdapter.getItemCount());
        // Page 2 is appended after page 1, so Song 20 lands at position 20.
        assertEquals("Song 20", text(row(PAGE_SIZE), R.id.textViewMusicTitle));
        LinearLayoutManager layout = (LinearLayoutManager) screen.recyclerViewSearchItems.getLayoutManager();
        assertTrue(layout.findFirstVisibleItemPosition() > 0);
        // The list has scrolled so that the first new row, position 20, is within the visible
        // range.
        assertTrue(layout.findFirstVisibleItemPosition() <= PAGE_SIZE && PAGE_SIZE <= layout.findLastVisibleItemPosition());
    }

    @Test
    public void aRowTapOrItsPlayButtonPlaysThatRow() throws Exception {
        search("song");
        assertEquals(View.GONE, screen.jcplayer.getVisibility());

        click(row(2));
        assertEquals(View.VISIBLE, screen.jcplayer.getVisibility());
        assertEquals("Song 2", ((TextView) screen.jcplayer.getChildAt(0)).getText().toString());

        // The play button of row 3 plays Song 3, just as a tap on the row itself does.
        click(row(3).findViewById(R.id.imageButtonPlay));
        assertEquals("Song 3", ((TextView) screen.jcplayer.getChildAt(0)).getText().toString());
    }

    @Test
    public void downloadSavesTheSongThroughMediaStoreWithNotificationAndToasts() throws Exception {
        search("song");
        click(row(1).findViewById(R.id.imageButtonDownload));
        assertEquals("Download started", ShadowToast.getTextOfLatestToast());
        // The complete toast carries the song title and is posted from the download's own thread,
        // hence the wait.
        waitFor(() -> ShadowToast.showedToast("Download complete / Song 1"));

        assertArrayEquals("bytes of song 1".getBytes(), savedSong("Song 1.mp3"));
        // Right after completion, the notification still reads "in progress" at 100. It changes to
        // "Download complete" only after three seconds of main-looper time.
        assertEquals("Download in progress", downloadNotification().extras.getString(Notification.EXTRA_TEXT));
        assertEquals(100, downloadNotification().extras.getInt(Notification.EXTRA_PROGRESS));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Download complete", downloadNotification().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void downloadFailuresPermissionAndEveryThirdDownloadShowsARewardedAd() throws Exception {
        search("song");
        AppConstants.REQUEST_TRY_COUNT = 0;
        // Port 0 lets the system choose a free loopback port.
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        broken.createContext("/no-length", exchange -> {
            // A length of 0 makes the server send a chunked body of unknown length, here 10 bytes.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[10]);
            }
        });
        broken.createContext("/short", exchange -> {
            // Declares 100 bytes but sends 10 and closes, so the client gets a cut-off body.
            exchange.sendResponseHeaders(200, 100);
            exchange.getResponseBody().write(new byte[10]);
            exchange.close();
        });
        broken.start();
        String brokenUrl = "http://127.0.0.1:" + broken.getAddress().getPort();
        try {
            // The three failures are a song number beyond the site's 45 songs, a body without a
            // length, and a short body. Each URL goes to the item at the same row.
            String[] urls = {site.baseUrl() + "/song/999.mp3", brokenUrl + "/no-length", brokenUrl + "/short"};
            for (int i = 0; i < urls.length; i++) {
                screen.onlineMusicSearchItems.get(i).DownloadUrl = urls[i];
                // Cleared so that each iteration can tell whether an interstitial was shown.
                AdsUtil.LAST_SHOW_DATE_INTERSTITIAL_ADS = null;
                click(row(i).findViewById(R.id.imageButtonDownload));
                // The first two downloads show an interstitial, the third a rewarded ad instead.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // True for i = 0 and 1, false for i = 2.
                assertEquals(i < 2, AdsUtil.LAST_SHOW_DATE_INTERSTITIAL_ADS != null);
                String title = "Song " + i;
                waitFor(() -> ShadowToast.showedToast("Download failed / " + title));
                assertEquals("Download failed", downloadNotification().extras.getString(Notification.EXTRA_TEXT));
            }
        } finally {
            broken.stop(0);
        }

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(row(0).findViewById(R.id.imageButtonDownload));
        // The denied permission makes the screen request it again with code 111. The count below
        // stays at 3, because this tap started no download.
        assertEquals(111, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertEquals(3, MusicSearchActivity.startDownloadCountInSession);
    }

    @Test
    public void aDownloadStartedDuringAnotherLeavesEachItsOwnSong() throws Exception {
        search("song");
        // requested signals that the slow request has reached the server. release holds back that
        // response until the second download has started.
        CountDownLatch requested = new CountDownLatch(1), release = new CountDownLatch(1);
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.createContext("/slow.mp3", exchange -> {
            requested.countDown();
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // 9 is the byte length of "slow song".
            exchange.sendResponseHeaders(200, 9);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("slow song".getBytes());
            }
        });
        slow.start();
        try {
            screen.onlineMusicSearchItems.get(0).DownloadUrl = "http://127.0.0.1:" + slow.getAddress().getPort() + "/slow.mp3";
            click(row(0).findViewById(R.id.imageButtonDownload));
            // The second tap below happens only once the first download is in flight, which makes
            // the two overlap.
            assertTrue(requested.await(10, TimeUnit.SECONDS));
            click(row(1).findViewById(R.id.imageButtonDownload));
            release.countDown();
            // Both completion toasts must appear, each with its own title.
            waitFor(() -> ShadowToast.showedToast("Download complete / Song 0") && ShadowToast.showedToast("Download complete / Song 1"));
        } finally {
            // Counted down again in finally, so that a failed assertion still lets the server's
            // handler return and stop.
            release.countDown();
            slow.stop(0);
        }
        // Each saved file holds its own song's bytes, with nothing swapped between the two.
        assertArrayEquals("slow song".getBytes(), savedSong("Song 0.mp3"));
        assertArrayEquals("bytes of song 1".getBytes(), savedSong("Song 1.mp3"));
    }

    private Notification downloadNotification() {
        NotificationManager manager = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download notification is recognized by its channel id. A null result makes the
        // caller's extras access throw.
        for (Notification notification : shadowOf(manager).getAllNotifications())
            if (notification.getChannelId().equals("com.dorrolio.mitofreemusicdownload.ANDROID"))
                return notification;
        return null;
    }

    /** The bytes saved under that name in the download folder, or null when it has none. */
    private byte[] savedSong(String fileName) throws Exception {
        Uri audio = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        // Matches the exact display name within the literal folder prefix. That prefix equals
        // getDownloadDirPath on Q and later.
        try (Cursor cursor = screen.getContentResolver().query(audio, new String[]{MediaStore.Audio.Media._ID},
                MediaStore.Audio.Media.DISPLAY_NAME + " = ? AND " + MediaStore.Audio.Media.RELATIVE_PATH + " LIKE ?",
                new String[]{fileName, "Music/MitoFreeMusicDownload%"}, null)) {
            if (!cursor.moveToFirst())
                return null;
            // The _ID read as a string and appended to the collection URI gives the item's content
            // URI.
            try (InputStream in = screen.getContentResolver().openInputStream(Uri.withAppendedPath(audio, cursor.getString(0)))) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                return bytes.toByteArray();
            }
        }
    }
}

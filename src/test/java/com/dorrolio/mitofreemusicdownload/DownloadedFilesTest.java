/*
 * Robolectric tests for the downloaded-files screen. The screen is reached by tapping the home
 * button and then building the activity from the intent that tap started. saveSong inserts songs
 * into MediaStore under the download folder and registers media info so the player can prepare
 * them. The tests cover the listing order, the banner shown while starting, tap-to-play, an empty
 * folder and pull-to-refresh.
 */
package com.dorrolio.mitofreemusicdownload;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.startapp.sdk.ads.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DownloadedFilesTest extends AppTestBase {

    /** Saves a song the way the download does, and readies the player for it. */
    private static void saveSong(String title) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, title + ".mp3");
        // Relies on getDownloadDirPath returning its Q-and-later form, a relative path, because
        // loadFiles reads MediaStore only on that branch.
        values.put(MediaStore.Audio.Media.RELATIVE_PATH, AppConstants.getDownloadDirPath());
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        // The row is inserted as pending, written, and then updated to IS_PENDING 0 below. That
        // final update is what marks the entry as finished.
        values.put(MediaStore.Audio.Media.IS_PENDING, 1);
        Uri uri = resolver.insert(MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            out.write(title.getBytes());
        }
        values.clear();
        values.put(MediaStore.Audio.Media.IS_PENDING, 0);
        resolver.update(uri, values, null, null);
        // A 1000 ms duration is registered for exactly this content URI. Without it, the player
        // has no media info for the URI.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private static ActivityController<DownloadedFilesActivity> createFromHome() throws Exception {
        click(startLauncher().get().findViewById(R.id.btnShowDownloadedFiles));
        // Only create() runs here, so each test decides how far the rest of the lifecycle goes.
        return Robolectric.buildActivity(DownloadedFilesActivity.class, nextStartedActivity()).create();
    }

    private static List<String> titles(DownloadedFilesActivity screen) {
        List<String> titles = new ArrayList<>();
        for (FileItem item : screen.fileItems)
            titles.add(item.Title);
        return titles;
    }

    @Test
    public void listsTheDownloadedSongsAndPlaysATappedOne() throws Exception {
        saveSong("First song");
        saveSong("Second song");
        ActivityController<DownloadedFilesActivity> created = createFromHome();
        // The fallback reaches the StartApp banner, which shows while it loads.
        assertTrue(bannersAttachedWhileStarting(created).get(0) instanceof Banner);
        DownloadedFilesActivity screen = created.get();
        // The titles appear in display-name order, and ".mp3" is removed by titleOf.
        assertEquals(List.of("First song", "Second song"), titles(screen));

        // Measuring and laying out the list creates the view holders. Without this,
        // findViewHolderForAdapterPosition returns null.
        screen.recyclerViewMusicItems.measure(0, 0);
        screen.recyclerViewMusicItems.layout(0, 0, 480, 800);
        // Position 1 is also playlist entry 1, so the second song is the one that plays.
        click(screen.recyclerViewMusicItems.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(View.VISIBLE, screen.jcplayer.getVisibility());
        // Assumes the player's first child is the TextView that shows the current title.
        assertEquals("Second song", ((TextView) screen.jcplayer.getChildAt(0)).getText().toString());
    }

    @Test
    public void pullToRefreshShowsASongAddedSinceAndAnEmptyFolderListsNothing() throws Exception {
        // Runs the full lifecycle with no songs saved, so the first load finds an empty folder.
        DownloadedFilesActivity screen = createFromHome().start().postCreate(null).resume().visible().get();
        assertTrue(screen.fileItems.isEmpty());

        saveSong("New song");
        // SwipeRefreshLayout offers no getter for its refresh listener, so it is read by
        // reflection and invoked just as a pull would invoke it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.swipeRefreshLayoutForRecyclerViewMusicItems)).onRefresh();
        assertEquals(List.of("New song"), titles(screen));
        // The adapter counts the same list that loadFiles refilled.
        assertEquals(1, screen.musicListItemAdapter.getItemCount());
    }
}

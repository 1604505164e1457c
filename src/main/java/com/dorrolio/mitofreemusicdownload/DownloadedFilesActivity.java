/*
 * Shows the songs found in the download folder in a RecyclerView and plays them in an embedded
 * JcPlayerView. loadFiles rebuilds the shared fileItems list and then the player's playlist in the
 * same order, so an adapter position is also a playlist index. The same method runs on create and
 * on pull-to-refresh. A banner from the shared AdsUtil fills the ads container, and the player is
 * killed when the screen stops.
 */
package com.dorrolio.mitofreemusicdownload;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.jean.jcplayer.model.JcAudio;
import com.example.jean.jcplayer.view.JcPlayerView;
import com.dorrolio.mitofreemusicdownload.ads_helpers.AdsUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the songs in the download folder and plays a tapped one in the embedded player.
 */
public class DownloadedFilesActivity extends AppCompatActivity {
    @BindView(R.id.recyclerViewMusicItems)
    RecyclerView recyclerViewMusicItems;
    @BindView(R.id.swipeRefreshLayoutForRecyclerViewMusicItems)
    SwipeRefreshLayout swipeRefreshLayoutForRecyclerViewMusicItems;
    @BindView(R.id.relativeLayoutAdsContainer)
    RelativeLayout relativeLayoutAdsContainer;
    @BindView(R.id.jcplayer)
    JcPlayerView jcplayer;
    private AdsUtil adsUtil;
    MusicListItemAdapter musicListItemAdapter;
    /**
     * The adapter uses this same list object, which is why loadFiles clears and refills it instead
     * of replacing it.
     */
    ArrayList<FileItem> fileItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded_files);
        // Must follow setContentView, because the bound views are looked up in that layout.
        ButterKnife.bind(this);

        musicListItemAdapter = new MusicListItemAdapter(this, fileItems, new MusicListItemAdapter.MusicListItemAdapterListener() {
            @Override
            public void setOnShowFilePathClickListener(FileItem item, int position) {
            }

            @Override
            public void setOnDeleteListener(FileItem item, int position) {
            }

            @Override
            public void setOnShareClickListener(FileItem item, int position) {
            }

            @Override
            public void setOnClickListener(FileItem item, int position) {
                // The player starts hidden (see below) and becomes visible only on the first tap.
                jcplayer.setVisibility(View.VISIBLE);
                // The playlist is built in the same order as fileItems.
                jcplayer.playAudio(jcplayer.getMyPlaylist().get(position));
            }
        });
        recyclerViewMusicItems.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerViewMusicItems.setAdapter(musicListItemAdapter);

        // loadFiles runs synchronously on the main thread, so the spinner can be stopped as soon
        // as the call returns.
        swipeRefreshLayoutForRecyclerViewMusicItems.setOnRefreshListener(() -> {
            loadFiles();
            swipeRefreshLayoutForRecyclerViewMusicItems.setRefreshing(false);
        });

        jcplayer.setVisibility(View.GONE);
        // loadFiles comes after the adapter and the player are ready, because it notifies the one
        // and fills the playlist of the other.
        jcplayer.createNotification(R.mipmap.ic_launcher);
        loadFiles();

        // The screen gets the shared AdsUtil through MusicApplication and does not create its own.
        adsUtil = MusicApplication.getAdsHelperInstance(this, getApplicationContext());
        adsUtil.setBannerContainerView(relativeLayoutAdsContainer);
        adsUtil.showBanner();
    }

    /**
     * Reads the download folder the way the download writes it: through MediaStore from Android
     * 10 on, as files before.
     */
    void loadFiles() {
        fileItems.clear();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Cursor column 0 is _ID and column 1 is DISPLAY_NAME, following the order of this
            // projection.
            Uri audioCollection = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME};
            // The LIKE prefix, for example "Music/MitoFreeMusicDownload%", also matches
            // subfolders. Rows are sorted by display name, so "First song.mp3" comes before
            // "Second song.mp3". A null cursor skips the loop and leaves the list empty.
            try (Cursor cursor = getContentResolver().query(audioCollection, projection,
                    MediaStore.Audio.Media.RELATIVE_PATH + " LIKE ?", new String[]{AppConstants.getDownloadDirPath() + "%"},
                    MediaStore.Audio.Media.DISPLAY_NAME)) {
                while (cursor != null && cursor.moveToNext()) {
                    FileItem item = new FileItem();
                    item.Title = titleOf(cursor.getString(1));
                    // This produces a content URI such as the collection URI followed by "/42".
                    // FileSize and FilePath are not set on this branch.
                    item.FileUri = ContentUris.withAppendedId(audioCollection, cursor.getLong(0)).toString();
                    fileItems.add(item);
                }
            }
        } else {
            // listFiles returns null when the folder is missing or cannot be read, and the result
            // is then an empty list. The order of the files is whatever listFiles returns.
            File[] files = new File(AppConstants.getDownloadDirPath()).listFiles();
            if (files != null) {
                for (File file : files) {
                    FileItem item = new FileItem();
                    item.Title = titleOf(file.getName());
                    item.FileSize = file.length();
                    item.FilePath = file.getAbsolutePath();
                    item.FileUri = Uri.fromFile(file).toString();
                    fileItems.add(item);
                }
            }
        }
        // The adapter is notified only after the whole rebuild, because it reads the same list.
        musicListItemAdapter.notifyDataSetChanged();

        // The playlist is rebuilt from fileItems in the same order each time, which keeps the
        // index used by the tap handler correct.
        ArrayList<JcAudio> jcAudios = new ArrayList<>();
        for (FileItem item : fileItems)
            jcAudios.add(JcAudio.createFromURL(item.Title, item.FileUri));
        jcplayer.initPlaylist(jcAudios, null);
    }

    private static String titleOf(String fileName) {
        // Only a lowercase ".mp3" is removed. "Song.mp3" becomes "Song", while "Song.MP3" is
        // returned unchanged.
        return fileName.endsWith(".mp3") ? fileName.substring(0, fileName.length() - 4) : fileName;
    }

    @Override
    protected void onStop() {
        // The player is ended before the activity's own onStop, so playback does not continue
        // after the screen stops.
        jcplayer.kill();
        super.onStop();
    }
}

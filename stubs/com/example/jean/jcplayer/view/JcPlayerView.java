/* Stand-in for the JcPlayer audio player library: plays its playlist with android.media.MediaPlayer and shows the playing title. */
package com.example.jean.jcplayer.view;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.jean.jcplayer.model.JcAudio;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class JcPlayerView extends LinearLayout {
    private static final String CHANNEL_ID = "jcplayer";
    private static final int NOTIFICATION_ID = 4242;

    private final TextView textViewTitle;
    private List<JcAudio> playlist = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private int notificationIcon;

    public JcPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textViewTitle = new TextView(context);
        addView(textViewTitle);
    }

    /**
     * The listener is ignored in this stub, so no playback events reach it, unlike JcPlayer, which
     * reports player events to it.
     */
    public void initPlaylist(List<JcAudio> playlist, Object listener) {
        this.playlist = new ArrayList<>(playlist);
    }

    public List<JcAudio> getMyPlaylist() {
        return playlist;
    }

    /**
     * Each song that starts playing from now on is shown in a notification with this icon.
     */
    public void createNotification(int iconResource) {
        notificationIcon = iconResource;
    }

    public void playAudio(JcAudio audio) {
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(getContext(), Uri.parse(audio.getPath()));
        } catch (IOException e) {
            textViewTitle.setText(null);
            return;
        }
        mediaPlayer.setOnPreparedListener(player -> {
            player.start();
            textViewTitle.setText(audio.getTitle());
            showNotification(audio.getTitle());
        });
        mediaPlayer.prepareAsync();
    }

    public void kill() {
        releasePlayer();
        notificationManager().cancel(NOTIFICATION_ID);
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void showNotification(String title) {
        if (notificationIcon == 0)
            return;
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager().createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Player", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(getContext(), CHANNEL_ID);
        } else {
            builder = new Notification.Builder(getContext());
        }
        notificationManager().notify(NOTIFICATION_ID, builder.setSmallIcon(notificationIcon).setContentTitle(title).build());
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}

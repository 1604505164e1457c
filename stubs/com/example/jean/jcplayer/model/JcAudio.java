/* Stand-in for the JcPlayer audio player library: plays its playlist with android.media.MediaPlayer and shows the playing title. */
package com.example.jean.jcplayer.model;

public class JcAudio {
    private final String title;
    private final String path;

    private JcAudio(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public static JcAudio createFromURL(String title, String url) {
        return new JcAudio(title, url);
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}

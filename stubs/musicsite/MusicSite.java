/*
 * Stand-in for the music site that MusicSearchActivity searches (not reachable here): a local HTTP
 * server that answers the search path with a results page in the site's markup, built from the
 * songs it was given and paged, and serves each song's bytes with a Content-Length.
 */
package musicsite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class MusicSite {
    private static final Pattern SEARCH = Pattern.compile("/search/s/f/(.+)/page/(\\d+)/?");
    private static final Pattern SONG = Pattern.compile("/song/(\\d+)\\.mp3");

    public static class Song {
        final String artist;
        final String title;
        final byte[] data;

        public Song(String artist, String title, byte[] data) {
            this.artist = artist;
            this.title = title;
            this.data = data;
        }
    }

    private final List<Song> songs;
    private final int pageSize;
    private final HttpServer server;

    public MusicSite(List<Song> songs, int pageSize) throws IOException {
        this.songs = songs;
        this.pageSize = pageSize;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * A client that sends every request for another host to this server, keeping path and query.
     */
    public OkHttpClient redirectingClient() {
        HttpUrl base = HttpUrl.get(baseUrl());
        return new OkHttpClient.Builder().addInterceptor(chain -> {
            HttpUrl url = chain.request().url();
            if (!url.host().equals(base.host()))
                url = url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher search = SEARCH.matcher(path);
        Matcher song = SONG.matcher(path);
        if (search.matches()) {
            byte[] page = resultsPage(search.group(1), Integer.parseInt(search.group(2))).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            send(exchange, 200, page);
        } else if (song.matches() && Integer.parseInt(song.group(1)) < songs.size()) {
            exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
            send(exchange, 200, songs.get(Integer.parseInt(song.group(1))).data);
        } else {
            send(exchange, 404, "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Songs whose artist or title holds the query, page by page; a page past the end has no items.
     */
    private String resultsPage(String query, int page) {
        String q = query.toLowerCase(Locale.ROOT);
        List<Integer> found = new ArrayList<>();
        for (int i = 0; i < songs.size(); i++)
            if ((songs.get(i).artist + " " + songs.get(i).title).toLowerCase(Locale.ROOT).contains(q))
                found.add(i);
        StringBuilder html = new StringBuilder("<html><body><ul class=\"mp3list\">\n");
        for (int n = (page - 1) * pageSize; n >= 0 && n < Math.min(found.size(), page * pageSize); n++) {
            int i = found.get(n);
            html.append("<li class=\"cplayer-sound-item\" data-download-url=\"").append(baseUrl()).append("/song/").append(i)
                    .append(".mp3\"><h4><a href=\"/artist/").append(i).append("/\">").append(escape(songs.get(i).artist))
                    .append("</a> - <a href=\"/song/").append(i).append("/\">").append(escape(songs.get(i).title)).append("</a></h4></li>\n");
        }
        return html.append("</ul><div class=\"listalka\"></div></body></html>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

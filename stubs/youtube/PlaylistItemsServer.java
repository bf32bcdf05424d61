// Stand-in for the YouTube Data API's playlistItems call, which no machine here reaches. It serves,
// on loopback, the playlists of stubs/youtube/playlists.json (playlist id to [videoId, title,
// publishedAt] rows) a page at a time, and stubs/youtube/thumbnail.png as every thumbnail.
package youtube;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PlaylistItemsServer {
    private static final Path DIR = Paths.get("stubs", "youtube");

    /** Starts the server on a free loopback port and returns its base address, the API's "/youtube/v3". */
    public static String start() throws IOException {
        final Map<String, List<List<String>>> playlists = new Gson().fromJson(
                new String(Files.readAllBytes(DIR.resolve("playlists.json")), StandardCharsets.UTF_8),
                new TypeToken<Map<String, List<List<String>>>>() {}.getType());
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final String base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + server.getAddress().getPort() + "/youtube/v3";
        final byte[] thumbnail = Files.readAllBytes(DIR.resolve("thumbnail.png"));

        server.createContext("/youtube/v3/thumbnail.png", exchange -> send(exchange, 200, thumbnail));
        server.createContext("/youtube/v3/playlistItems", exchange -> {
            Map<String, String> query = new HashMap<>();
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
            }
            List<List<String>> videos = playlists.get(query.get("playlistId"));
            if (videos == null) {
                send(exchange, 404, "{\"error\":{\"code\":404,\"message\":\"playlistNotFound\"}}"
                        .getBytes(StandardCharsets.UTF_8));
                return;
            }
            // The page token here is the plain index of the first row to serve, unlike the YouTube
            // API's opaque tokens; query parameters other than playlistId, pageToken and
            // maxResults are ignored.
            int start = Integer.parseInt(query.getOrDefault("pageToken", "0"));
            int end = Math.min(videos.size(), start + Integer.parseInt(query.getOrDefault("maxResults", "5")));
            List<Object> items = new ArrayList<>();
            for (List<String> video : videos.subList(start, end)) {
                Map<String, Object> snippet = new LinkedHashMap<>();
                snippet.put("publishedAt", video.get(2));
                snippet.put("title", video.get(1));
                // Each snippet carries only a high thumbnail, the title, publishedAt and
                // resourceId, while the real API's snippet also gives fields such as description
                // and position.
                snippet.put("thumbnails", Collections.singletonMap("high",
                        Collections.singletonMap("url", base + "/thumbnail.png")));
                snippet.put("resourceId", Collections.singletonMap("videoId", video.get(0)));
                items.add(Collections.singletonMap("snippet", snippet));
            }
            Map<String, Object> page = new LinkedHashMap<>();
            if (end < videos.size()) {
                page.put("nextPageToken", String.valueOf(end));
            }
            page.put("items", items);
            send(exchange, 200, new Gson().toJson(page).getBytes(StandardCharsets.UTF_8));
        });
        server.start();
        return base;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

// Stand-in for the online image search service, which can't be reached here: a small server on
// 127.0.0.1 that searches the pictures of a folder by file name and serves them. Start it with
//     java stubs/service/imagesearch/ImageSearchServer.java <folder> [port]
package imagesearch;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Answers GET /bing/v5.0/images/search?q=&count=&offset= (other parameters are accepted and
 * ignored) with the pictures whose file names contain q, ignoring case, in the JSON shape of the
 * search service. Each picture is served at /files/<name>, its contentUrl and thumbnailUrl.
 */
public class ImageSearchServer {
    public static final String PATH = "/bing/v5.0/images/search";

    private final File folder;
    private final HttpServer server;
    private final String address;
    /** The query of each search answered, in order. */
    public final List<String> queries = new CopyOnWriteArrayList<>();

    public ImageSearchServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        address = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext(PATH, this::search);
        server.createContext("/files/", this::serveFile);
        server.start();
    }

    /** The address to put in the app's "searchurl" preference. */
    public String searchUrl() {
        return address + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private void search(HttpExchange exchange) throws IOException {
        // No subscription key header is checked here, while the service refuses a request without
        // its Ocp-Apim-Subscription-Key header.
        String query = exchange.getRequestURI().getRawQuery();
        queries.add(query);
        System.out.println("search " + query);
        Map<String, String> params = new HashMap<>();
        for (String pair : (query == null ? "" : query).split("&")) {
            String[] parts = pair.split("=", 2);
            params.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        // A missing q becomes empty, which every file name contains, so all readable pictures
        // match; the service requires q.
        String q = params.getOrDefault("q", "").toLowerCase();
        // Count has no upper limit here; the service caps it at 150.
        int count = Integer.parseInt(params.getOrDefault("count", "35"));
        int offset = Integer.parseInt(params.getOrDefault("offset", "0"));
        StringBuilder value = new StringBuilder();
        File[] files = folder.listFiles();
        int matches = 0;
        for (File file : files == null ? new File[0] : files) {
            BufferedImage image = file.getName().toLowerCase().contains(q) ? ImageIO.read(file) : null;
            // Matches keeps counting past the page, so totalEstimatedMatches is exact, not an
            // estimate; with offset 2 and count 3 only the third to fifth matches are listed.
            if (image == null || matches++ < offset || matches > offset + count) {
                continue;
            }
            String name = file.getName();
            // The thumbnail URL and thumbnail size are the full picture's, where the service
            // serves a separate smaller thumbnail.
            String url = address + "/files/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
            String format = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
            value.append(value.length() == 0 ? "" : ",").append('{')
                    .append(field("name", name)).append(',')
                    .append(field("webSearchUrl", searchUrl() + "?q=" + URLEncoder.encode(q, StandardCharsets.UTF_8))).append(',')
                    .append(field("thumbnailUrl", url)).append(',')
                    .append(field("datePublished", Instant.ofEpochMilli(file.lastModified()).toString())).append(',')
                    .append(field("contentUrl", url)).append(',')
                    .append(field("hostPageUrl", url)).append(',')
                    .append(field("contentSize", file.length() + " B")).append(',')
                    .append(field("encodingFormat", format.equals("jpg") ? "jpeg" : format)).append(',')
                    .append(field("hostPageDisplayUrl", url.substring("http://".length()))).append(',')
                    .append(field("width", image.getWidth())).append(',')
                    .append(field("height", image.getHeight())).append(',')
                    .append(field("imageId", name)).append(',')
                    .append("\"thumbnail\":{").append(field("width", image.getWidth())).append(',')
                    .append(field("height", image.getHeight())).append("}}");
        }
        send(exchange, 200, "application/json; charset=utf-8", ("{\"_type\":\"Images\",\"totalEstimatedMatches\":"
                + matches + ",\"value\":[" + value + "]}").getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        File file = new File(folder, exchange.getRequestURI().getPath().substring("/files/".length()));
        if (!file.isFile() || !folder.equals(file.getParentFile())) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, Files.probeContentType(file.toPath()), Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String field(String key, Object value) {
        if (value instanceof Number) {
            return "\"" + key + "\":" + value;
        }
        return "\"" + key + "\":\"" + value.toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        ImageSearchServer server = new ImageSearchServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Searching " + args[0] + " at " + server.searchUrl());
    }
}

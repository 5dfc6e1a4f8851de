// Stand-in for the ad service the SDK talks to, which cannot be had here: plain HTTP on
// 127.0.0.1 at a free port, for the example and the tests only. It hands out user ids, answers
// each bid request with one bid built from that request (none for a placement it is told not to
// fill, a bare image address for an "image-..." banner), serves the PNG images and the media file
// it links to, answers tracking and click URLs, and keeps the list of requests it served.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class StandInAdServer {
    /** Each request served, as "METHOD /path". */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The bid requests received, in order. */
    public final List<JSONObject> bidRequests = new CopyOnWriteArrayList<>();
    private final List<String> unfilledPlacements;
    private final AtomicInteger bids = new AtomicInteger();
    private final HttpServer server;
    public final String baseUrl;

    /** Starts at a free port; bid requests for the given placements get no bid. */
    public StandInAdServer(String... unfilledPlacements) throws IOException {
        this.unfilledPlacements = Arrays.asList(unfilledPlacements);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Points the SDK's two server settings at this server. */
    public void useForSdk() {
        System.setProperty("adsdk.server", baseUrl);
        System.setProperty("adsdk.userIdUrl", baseUrl + "api/meta/user/id");
    }

    /** The requests served whose path starts with the prefix. */
    public List<String> requestsTo(String pathPrefix) {
        List<String> found = new CopyOnWriteArrayList<>();
        for (String request : requests) {
            if (request.substring(request.indexOf(' ') + 1).startsWith(pathPrefix)) {
                found.add(request);
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestMethod() + " " + path);
        try {
            if (path.equals("/api/meta/user/id")) {
                send(exchange, 200, "application/json",
                        new JSONObject().put("id", UUID.randomUUID().toString()).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/api/bid/")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JSONObject bid = bid(path.substring("/api/bid/".length()), new JSONObject(body));
                if (bid == null) {
                    send(exchange, 204, null, new byte[0]);
                } else {
                    send(exchange, 200, "application/json", bid.toString().getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("/image/")) {
                String[] size = path.substring("/image/".length(), path.length() - ".png".length()).split("x");
                send(exchange, 200, "image/png", png(Integer.parseInt(size[0]), Integer.parseInt(size[1])));
            } else if (path.startsWith("/media/")) {
                // Not a playable video: the SDK only downloads and caches it, and the player
                // under test is told its duration.
                byte[] media = new byte[16 * 1024];
                Arrays.fill(media, (byte) 7);
                send(exchange, 200, "video/mp4", media);
            } else if (path.startsWith("/track/") || path.startsWith("/click/")) {
                send(exchange, 200, "text/plain", new byte[0]);
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject bid(String format, JSONObject request) throws Exception {
        bidRequests.add(request);
        String requestId = request.getString("id");
        String placement = requestId.substring(0, requestId.indexOf('@'));
        if (unfilledPlacements.contains(placement)) {
            return null;
        }
        int n = bids.incrementAndGet();
        String impression = baseUrl + "track/impression/" + n;
        String click = baseUrl + "click/" + n;
        JSONObject imp = request.getJSONArray("imp").getJSONObject(0);
        String adm;
        if (format.equals("native")) {
            adm = new JSONObject()
                    .put("link", click)
                    .put("imptrackers", new JSONArray().put(impression))
                    .put("assets", new JSONArray()
                            .put(new JSONObject().put("data", new JSONObject().put("value", "Install now")))
                            .put(new JSONObject().put("title", new JSONObject().put("text", "Stand-in native ad " + n)))
                            .put(new JSONObject().put("image", new JSONObject().put("url", baseUrl + "image/600x300.png")))
                            .put(new JSONObject().put("image", new JSONObject().put("url", baseUrl + "image/64x64.png")))
                            .put(new JSONObject().put("data", new JSONObject().put("value", "Served for " + placement))))
                    .toString();
        } else if (format.equals("video")) {
            adm = vast(n, imp.getJSONObject("video"));
        } else {
            JSONObject banner = imp.getJSONObject("banner");
            String image = baseUrl + "image/" + banner.getInt("w") + "x" + banner.getInt("h") + ".png";
            // An interstitial's markup gets its size from the SDK, which writes it before "/></a>".
            String size = imp.getInt("instl") == 1 ? "" : "width=\"" + banner.getInt("w") + "\" height=\"" + banner.getInt("h") + "\" ";
            adm = placement.startsWith("image-") ? image : "<a href=\"" + click + "\"><img src=\"" + image + "\" " + size + "/></a>";
        }
        JSONObject bid = new JSONObject()
                .put("id", "bid-" + n)
                .put("adm", adm)
                .put("ext", new JSONObject().put("eventsUrls",
                        new JSONObject().put("impression", impression).put("click", click)));
        return new JSONObject()
                .put("id", requestId)
                .put("seatbid", new JSONArray().put(new JSONObject().put("bid", new JSONArray().put(bid))));
    }

    private String vast(int n, JSONObject video) throws Exception {
        StringBuilder tracking = new StringBuilder();
        for (String event : new String[]{"start", "firstQuartile", "midpoint", "thirdQuartile", "complete"}) {
            tracking.append("<Tracking event=\"").append(event).append("\">")
                    .append(baseUrl).append("track/").append(event).append('/').append(n).append("</Tracking>");
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<VAST version=\"2.0\"><Ad id=\"" + n + "\"><InLine>"
                + "<AdSystem>stand-in</AdSystem><AdTitle>Stand-in video ad " + n + "</AdTitle>"
                + "<Impression>" + baseUrl + "track/vast-impression/" + n + "</Impression>"
                + "<Error>" + baseUrl + "track/error/" + n + "</Error>"
                + "<Creatives><Creative><Linear><Duration>00:00:10</Duration>"
                + "<TrackingEvents>" + tracking + "</TrackingEvents>"
                + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"" + video.getInt("w")
                + "\" height=\"" + video.getInt("h") + "\">" + baseUrl + "media/" + n + ".mp4</MediaFile></MediaFiles>"
                + "</Linear></Creative></Creatives></InLine></Ad></VAST>";
    }

    private static byte[] png(int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0x1E88E5));
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

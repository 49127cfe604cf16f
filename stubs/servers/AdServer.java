/*
 * Stand-in for the ad server (www.adserver.example), run here on this machine:
 *     java stubs/servers/AdServer.java [port]        (from the project folder; port 8083 by default)
 * and point the app at it with the Java system property ad.server=http://127.0.0.1:PORT.
 * POST /api/get_ads.php answers the ad that data/ads.json (read on each request) keeps under the
 * posted package, or {"ad_type":"disable"}; "{server}" in it becomes this server's address.
 * POST /api/ad_clicked.php records the click on shown_ad_id: it prints it and keeps a count per ad.
 * GET /api/assets/... answers a solid placeholder PNG for the ad's images.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class AdServer {

    static final Path DATA = Path.of("stubs/servers/data/ads.json");
    static final Map<String, Integer> clicks = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8083;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/get_ads.php", ex -> {
            Map<String, String> form = form(ex);
            String ad = find(Files.readString(DATA), form.get("package"));
            String answer = ad == null ? "{\"ad_type\":\"disable\"}"
                    : ad.replace("{server}", "http://" + ex.getRequestHeaders().getFirst("Host"));
            System.out.println("ad asked for " + form + " -> " + answer.replaceAll("\\s+", " "));
            send(ex, "application/json", answer.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/api/ad_clicked.php", ex -> {
            String id = form(ex).get("shown_ad_id");
            int count = clicks.merge(String.valueOf(id), 1, Integer::sum);
            System.out.println("click on ad " + id + " (" + count + " so far)");
            send(ex, "application/json", ("{\"shown_ad_id\":\"" + id + "\",\"clicks\":" + count + "}").getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/api/assets/", ex -> {
            BufferedImage image = new BufferedImage(360, 240, BufferedImage.TYPE_INT_RGB);
            Graphics g = image.getGraphics();
            g.setColor(new Color(0x3F51B5));
            g.fillRect(0, 0, 360, 240);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(ex, "image/png", png.toByteArray());
        });
        server.start();
        System.out.println("ad server on http://127.0.0.1:" + port + " (data " + DATA.toAbsolutePath() + ")");
    }

    static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return form;
    }

    /** The JSON object kept under "key" in the data file, as text, or null. */
    static String find(String json, String key) {
        int at = key == null ? -1 : json.indexOf("\"" + key + "\"");
        if (at < 0) return null;
        int start = json.indexOf('{', at), depth = 0;
        boolean inString = false;
        for (int i = start; i < json.length(); i++) {
            char c = json.charAt(i);
            if (inString) {
                if (c == '\\') i++;
                else if (c == '"') inString = false;
            } else if (c == '"') inString = true;
            else if (c == '{') depth++;
            else if (c == '}' && --depth == 0) return json.substring(start, i + 1);
        }
        return null;
    }

    static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}

/*
 * Stand-in for the update server (www.appupdates.example), run here on this machine:
 *     java stubs/servers/UpdateServer.java [port]    (from the project folder; port 8084 by default)
 * and point the app at it with the Java system property update.server=http://127.0.0.1:PORT.
 * POST /developer/json_update.php answers the version records that data/update.json (read on each
 * request) keeps under the posted app code t, as the JSON array UpdateService reads, or [] for an
 * unknown code; "{server}" in it becomes this server's address.
 * GET /download/... answers a placeholder file standing in for the new version's package.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class UpdateServer {

    static final Path DATA = Path.of("stubs/servers/data/update.json");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8084;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/developer/json_update.php", ex -> {
            String code = form(ex).get("t");
            String records = find(Files.readString(DATA), code);
            String answer = records == null ? "[]"
                    : records.replace("{server}", "http://" + ex.getRequestHeaders().getFirst("Host"));
            System.out.println("update asked for app code " + code + " -> " + answer.replaceAll("\\s+", " "));
            send(ex, "application/json", answer.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/download/", ex -> {
            System.out.println("download of " + ex.getRequestURI().getPath());
            send(ex, "application/vnd.android.package-archive",
                    ("placeholder for " + ex.getRequestURI().getPath() + "\n").repeat(2000).getBytes(StandardCharsets.UTF_8));
        });
        server.start();
        System.out.println("update server on http://127.0.0.1:" + port + " (data " + DATA.toAbsolutePath() + ")");
    }

    static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return form;
    }

    /** The JSON array kept under "key" in the data file, as text, or null. */
    static String find(String json, String key) {
        int at = key == null ? -1 : json.indexOf("\"" + key + "\"");
        if (at < 0) return null;
        int start = json.indexOf('[', at), depth = 0;
        boolean inString = false;
        for (int i = start; i >= 0 && i < json.length(); i++) {
            char c = json.charAt(i);
            if (inString) {
                if (c == '\\') i++;
                else if (c == '"') inString = false;
            } else if (c == '"') inString = true;
            else if (c == '[') depth++;
            else if (c == ']' && --depth == 0) return json.substring(start, i + 1);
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

/*
 * Stand-in for the purchase server (pay.store.example, billing and sign-in), for running the app
 * on this machine. Run from the project root: java stubs/servers/PayServer.java [port]
 * (default 8090, loopback only), and point the app at it: -Dpay.server=http://127.0.0.1:PORT.
 * It serves the products of data/products.jsonl (one JSON object a line), registers a mobile number
 * by printing the code it "sent by SMS" here, logs in by that code or by the login token it gave,
 * and answers every purchase check unpaid: nothing it answers unlocks a pack.
 */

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
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PayServer {
    static final SecureRandom RANDOM = new SecureRandom();
    static final Map<String, String> smsCodes = new ConcurrentHashMap<>();   // mobile -> code
    static final Map<String, String> loginTokens = new ConcurrentHashMap<>(); // token -> mobile
    static List<String> products;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        products = Files.readAllLines(Path.of("stubs/servers/data/products.jsonl"), StandardCharsets.UTF_8)
                .stream().filter(l -> !l.isBlank()).toList();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/v2/get_products.php", PayServer::products);
        server.createContext("/api/v2/login.php", PayServer::login);
        server.createContext("/api/v2/verify_purchase.php", ex -> send(ex, "application/json", "{\"purchaseState\":\"unpaid\"}"));
        server.createContext("/api/v2/purchase.php", ex -> send(ex, "text/html",
                "<html><body><h3>Stand-in payment page</h3><p>No payment is taken here. Close this page to go back.</p></body></html>"));
        server.start();
        System.out.println("PayServer on http://127.0.0.1:" + port + " (" + products.size() + " products)");
    }

    static void products(HttpExchange ex) throws IOException {
        String id = form(ex).get("product_id");
        if (id == null) {
            send(ex, "application/json", "[" + String.join(",", products) + "]");
            return;
        }
        for (String p : products) {
            if (p.matches(".*\"id\"\\s*:\\s*" + id.replaceAll("\\D", "") + "\\s*[,}].*")) {
                send(ex, "application/json", p);
                return;
            }
        }
        send(ex, "application/json", "{\"msg\":\"unknownError\",\"msgPersian\":\"محصول پیدا نشد\"}");
    }

    static void login(HttpExchange ex) throws IOException {
        Map<String, String> f = form(ex);
        String mobile = f.getOrDefault("mobileNumber", "");
        String type = f.getOrDefault("requestType", "");
        if (type.equals("register")) {
            String code = String.format("%04d", RANDOM.nextInt(10000));
            smsCodes.put(mobile, code);
            System.out.println("SMS to " + mobile + ": code " + code);
            send(ex, "application/json", "{\"msg\":\"verifyTokenRequested\",\"msgPersian\":\"کد تایید به شماره "
                    + mobile.replaceAll("\\D", "") + " پیامک شد\"}");
            return;
        }
        boolean byCode = type.equals("login") && "smsToken".equals(f.get("tokenType"));
        boolean known = byCode ? f.getOrDefault("smsToken", "").equals(smsCodes.get(mobile))
                : mobile.equals(loginTokens.get(f.getOrDefault("loginToken", "")));
        if (!type.equals("login") && !type.equals("justPurchase")) {
            send(ex, "application/json", "{\"msg\":\"unknownError\",\"msgPersian\":\"درخواست نامعتبر است\"}");
        } else if (!known) {
            send(ex, "application/json", byCode ? "{\"msg\":\"tokenIncorrect\",\"msgPersian\":\"کد تایید درست نیست\"}"
                    : "{\"msg\":\"sms_verify_request_error\",\"msgPersian\":\"لطفا دوباره با شماره موبایل وارد شوید\"}");
        } else {
            if (byCode) smsCodes.remove(mobile);
            String token = hex(16);
            loginTokens.put(token, mobile);
            // Only a login-only request (shouldPurchase -1) is not a purchase; a purchase always
            // gets a transaction, so a login never reads as "already bought".
            String transaction = "-1".equals(f.get("shouldPurchase")) ? "null" : "\"" + hex(8) + "\"";
            send(ex, "application/json", "{\"msg\":\"userLoggedIn\",\"loginToken\":\"" + token
                    + "\",\"transactionId\":" + transaction + "}");
        }
    }

    static String hex(int bytes) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < bytes; i++) s.append(String.format("%02x", RANDOM.nextInt(256)));
        return s.toString();
    }

    static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> f = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) f.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return f;
    }

    static void send(HttpExchange ex, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}

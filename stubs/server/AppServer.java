package server;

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
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's own HTTP servers, which can't be had here: the coupon check
 * (POST /GameData/CouponCheck.aspx), the device reward (POST /GameData/GameReward.aspx) and the
 * more-games list with its images (GET /new_morelist/..., served from files). app.promo.AppUtils
 * sends these requests to the host named in the system property "app.server" when it is set.
 *
 * Data (read): coupons.txt, one code a line, optionally followed by its last day (yyyy-mm-dd);
 * rewards.txt, "gameid rewardIndex" a line; www/, the files served by GET. State (written): used-coupons.txt and rewarded-devices.txt, one a line.
 * Requests are handled one at a time on the server's thread.
 *
 * Start: java -cp target/classes server.AppServer [port [dataDir [stateDir]]]
 */
public class AppServer {
    private final HttpServer http;
    private final Path data;
    private final Path state;

    public AppServer(int port, Path data, Path state) throws IOException {
        this.data = data;
        this.state = state;
        Files.createDirectories(state);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/GameData/CouponCheck.aspx", this::checkCoupon);
        http.createContext("/GameData/GameReward.aspx", this::giveReward);
        http.createContext("/", this::serveFile);
        http.start();
    }

    /** The base address to put in "app.server". */
    public String getAddress() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * "OK" for a listed, unused code; "NG:2" for an unknown one, "NG:3" for a used one, "NG:4" for
     * one past its last day, "NG:99" without a code.
     */
    private void checkCoupon(HttpExchange exchange) throws IOException {
        String code = readForm(exchange).get("coupon");
        String lastDay = code == null ? null : expiry(code);
        String reply;
        if (code == null) {
            reply = "NG:99";
        } else if (lastDay == null) {
            reply = "NG:2";
        } else if (!lastDay.isEmpty() && LocalDate.now().isAfter(LocalDate.parse(lastDay))) {
            reply = "NG:4";
        } else if (lines(state.resolve("used-coupons.txt")).contains(code)) {
            reply = "NG:3";
        } else {
            append(state.resolve("used-coupons.txt"), code);
            reply = "OK";
        }
        send(exchange, 200, "text/plain", (reply + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /** The code's last day from coupons.txt ("" when it has none), or null for an unknown code. */
    private String expiry(String code) throws IOException {
        for (String line : lines(data.resolve("coupons.txt"))) {
            String[] fields = line.split("\\s+");
            if (fields[0].equals(code)) {
                return fields.length > 1 ? fields[1] : "";
            }
        }
        return null;
    }

    /** The game's reward index the first time a device id asks; 0 after that or for an unknown game. */
    private void giveReward(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange);
        String device = form.get("idx");
        String reward = "0";
        for (String line : lines(data.resolve("rewards.txt"))) {
            String[] fields = line.split("\\s+");
            if (fields.length == 2 && fields[0].equals(form.get("gameid"))) {
                reward = fields[1];
            }
        }
        Path given = state.resolve("rewarded-devices.txt");
        if (device == null || lines(given).contains(device)) {
            reward = "0";
        } else if (!reward.equals("0")) {
            append(given, device);
        }
        send(exchange, 200, "text/plain", (reward + "\n").getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        Path www = data.resolve("www").normalize();
        Path file = www.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!"GET".equals(exchange.getRequestMethod()) || !file.startsWith(www) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "not found\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getFileName().toString();
        String type = name.endsWith(".json") ? "application/json" : name.endsWith(".png") ? "image/png" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static List<String> lines(Path file) throws IOException {
        List<String> lines = new ArrayList<>();
        if (Files.isRegularFile(file)) {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty()) {
                    lines.add(line.trim());
                }
            }
        }
        return lines;
    }

    private static void append(Path file, String line) throws IOException {
        Files.write(file, (line + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        Path state = Paths.get(args.length > 2 ? args[2] : "target/appserver");
        AppServer server = new AppServer(port, data, state);
        System.out.println("Serving " + data + " at " + server.getAddress() + "; run the app with -Dapp.server=" + server.getAddress());
    }
}

package stubs;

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
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Replacement for the app's HTTP services: picture upload and the picture host, the IP-info
 * lookup and the device registration, each doing its work from the request.
 */
public class HttpStubServer {

    public final HttpServer server;
    public final Path pictures;
    /** Registered devices by device_id, each with the form it posted. */
    public final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
    /** What the registration answers besides the device: api_code, api_msg, api_link and the ad settings. */
    public final Map<String, Object> settings = new ConcurrentHashMap<>();

    public HttpStubServer(String host, int port) throws IOException {
        pictures = Files.createTempDirectory("pictures");
        settings.put("api_code", "1");
        settings.put("api_msg", "Welcome");
        settings.put("api_link", "market://details?id=com.GalraVia.ChatForRandomLove");
        settings.put("AdRepeatCount", 3);
        settings.put("AdStartCount", 0);
        settings.put("BannerAd", true);
        settings.put("FullAd", true);
        settings.put("NativeAd", false);
        settings.put("OpenAd", false);
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/upload", this::upload);
        server.createContext("/images/", this::image);
        server.createContext("/ipinfo", this::ipInfo);
        server.createContext("/register", this::register);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    static void answer(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Multipart messageid + post_image: stores the picture and answers its name. */
    void upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (!"POST".equals(exchange.getRequestMethod()) || at < 0) {
            answer(exchange, 400, "text/plain", "multipart form expected".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, byte[]> parts = multipart(exchange.getRequestBody().readAllBytes(), type.substring(at + 9).replace("\"", ""));
        byte[] picture = parts.get("post_image");
        if (picture == null || picture.length == 0 || !parts.containsKey("messageid")) {
            answer(exchange, 400, "text/plain", "messageid and post_image expected".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = new String(parts.get("messageid"), StandardCharsets.UTF_8).trim() + "_" + UUID.randomUUID() + ".png";
        Files.write(pictures.resolve(name), picture);
        answer(exchange, 200, "text/plain", name.getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headersEnd < 0 || nameAt < 0 || nameAt > headersEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String content = part.substring(headersEnd + 4, Math.max(headersEnd + 4, part.length() - 2));
            parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    void image(HttpExchange exchange) throws IOException {
        Path file = pictures.resolve(exchange.getRequestURI().getPath().substring("/images/".length())).normalize();
        if (!file.startsWith(pictures) || !Files.isRegularFile(file)) {
            answer(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        answer(exchange, 200, "image/png", Files.readAllBytes(file));
    }

    /** Describes the caller's address. */
    void ipInfo(HttpExchange exchange) throws IOException {
        InetAddress address = exchange.getRemoteAddress().getAddress();
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("ip", address.getHostAddress());
        info.put("isp", address.isLoopbackAddress() ? "Loopback" : address.isSiteLocalAddress() ? "Private network" : "Public network");
        answer(exchange, 200, "application/json", new JSONObject(info).toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Keeps the posted device and answers the registration settings. */
    void register(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        if (form.get("device_id") == null) {
            answer(exchange, 400, "text/plain", "device_id expected".getBytes(StandardCharsets.UTF_8));
            return;
        }
        devices.put(form.get("device_id"), form);
        answer(exchange, 200, "application/json", new JSONObject(settings).toString().getBytes(StandardCharsets.UTF_8));
    }
}

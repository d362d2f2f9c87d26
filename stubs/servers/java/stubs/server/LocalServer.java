// Shared base of the local stand-ins for the app's three outside hosts: a JDK HTTP server on 127.0.0.1, port chosen at start.
package stubs.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Answers every request with the image that {@link #image} makes, else the body that {@link #answer} builds,
 * or 404 when it returns null.
 * Bodies are UTF-8, gzipped when the request accepts gzip, and never cached.
 */
public abstract class LocalServer {

    private final String contentType;
    private HttpServer server;

    protected LocalServer(String contentType) {
        this.contentType = contentType;
    }

    /** Reads a data file from the classpath root, e.g. "/website.json". */
    protected static <T> T load(String resource, Class<T> type) {
        try (InputStream in = LocalServer.class.getResourceAsStream(resource)) {
            if (in == null) throw new IllegalStateException("missing " + resource);
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), type);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void start() throws IOException {
        // This is plain HTTP on a loopback port that the system picks, while the real hosts are
        // reached by name over HTTPS.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** "127.0.0.1:PORT" */
    public String authority() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * @param params the URL query parameters, plus the form fields of a POST body
     * @return the body, or null for 404
     */
    protected abstract String answer(String method, String path, Map<String, String> params, HttpExchange exchange);

    /** @return the JPEG image at this path, or null when the path is answered as a page */
    protected byte[] image(String path) {
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            byte[] image = image(exchange.getRequestURI().getPath());
            if (image != null) {
                send(exchange, image, "image/jpeg");
                return;
            }
            String body;
            try {
                body = answer(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), params, exchange);
            } catch (RuntimeException e) {
                e.printStackTrace();
                exchange.sendResponseHeaders(500, -1);
                return;
            }
            exchange.getResponseHeaders().set("Cache-Control", "no-store");
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
            if (accept != null && accept.contains("gzip")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                    gz.write(bytes);
                }
                bytes = zipped.toByteArray();
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            send(exchange, bytes, contentType + "; charset=utf-8");
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, byte[] bytes, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }
}

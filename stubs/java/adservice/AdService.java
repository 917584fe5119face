/*
 * Stand-in for the ad service behind AdsGridLoader (a plain server on this machine, not the real
 * service). It listens on 127.0.0.1 and answers:
 *   POST display_ads   the places JSON of stubs/ad-service/places.json (or of the file named by the
 *                      system property ads.service.data), with "{base}" replaced by baseUrl();
 *   POST download_app  {"status":"ok"}, counted in downloadAppPosts;
 *   GET  icon/<n>.png  a small solid PNG, one colour per n.
 * By hand, from the repository root: java stubs/java/adservice/AdService.java 8089
 */
package adservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;

public class AdService {

    private static final int ICON_SIZE = 96;
    private final HttpServer server;
    /** The places JSON that display_ads answers; a test may replace it. */
    public volatile String places;
    public final AtomicInteger downloadAppPosts = new AtomicInteger();

    public static void main(String[] args) throws IOException {
        AdService service = start(Integer.parseInt(args[0]));
        System.out.println("Ad service stand-in at " + service.baseUrl());
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static AdService start(int port) throws IOException {
        return new AdService(port);
    }

    private AdService(int port) throws IOException {
        places = new String(Files.readAllBytes(Paths.get(System.getProperty("ads.service.data",
                "stubs/ad-service/places.json"))), StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    /** The URL that the app appends endpoint names to; it ends with "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean post = "POST".equals(exchange.getRequestMethod());
        byte[] body;
        String type = "application/json";
        if (post && path.equals("/display_ads")) {
            body = places.replace("{base}", baseUrl()).getBytes(StandardCharsets.UTF_8);
        } else if (post && path.equals("/download_app")) {
            downloadAppPosts.incrementAndGet();
            body = "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
        } else if (path.matches("/icon/\\d+\\.png")) {
            body = icon(Integer.parseInt(path.replaceAll("\\D", "")));
            type = "image/png";
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] icon(int n) throws IOException {
        int[] pixels = new int[ICON_SIZE * ICON_SIZE];
        Arrays.fill(pixels, Color.HSBtoRGB(n * 0.17f, 0.6f, 0.9f));
        BufferedImage image = new BufferedImage(ICON_SIZE, ICON_SIZE, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, ICON_SIZE, ICON_SIZE, pixels, 0, ICON_SIZE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}

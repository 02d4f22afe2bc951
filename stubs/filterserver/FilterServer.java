// Stand-in for the filter server behind http://filters.example/, which can't be had here.
// POST /<pack> with the form field fileToUpload (a Base64 PNG) applies an effect chosen by the pack's name,
// keeps the result and answers {"file_link":"<name>"}; GET /output/<name> serves it as PNG.
// A bad upload gets 400, an unknown output 404. Start: java stubs/filterserver/FilterServer.java <port>
package filterserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class FilterServer {
    private static final Map<String, byte[]> OUTPUTS = new ConcurrentHashMap<>();
    private static final AtomicInteger COUNT = new AtomicInteger();

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", FilterServer::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/output/")) {
            byte[] png = OUTPUTS.get(path.substring("/output/".length()));
            send(exchange, png == null ? 404 : 200, png == null ? "no such output".getBytes(UTF_8) : png);
            return;
        }
        String pack = path.substring(1);
        BufferedImage image;
        try {
            String upload = field(new String(exchange.getRequestBody().readAllBytes(), UTF_8), "fileToUpload");
            image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(upload)));
        } catch (RuntimeException e) {
            image = null;
        }
        if (image == null) {
            send(exchange, 400, "fileToUpload is not a Base64 image".getBytes(UTF_8));
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(apply(image, pack), "png", out);
        String name = pack + "-" + COUNT.incrementAndGet() + ".png";
        OUTPUTS.put(name, out.toByteArray());
        send(exchange, 200, ("{\"file_link\":\"" + name + "\"}").getBytes(UTF_8));
    }

    // The pack's name picks a tint that is blended half over each pixel, inverted first for some names.
    public static BufferedImage apply(BufferedImage image, String pack) {
        int hash = pack.hashCode(), tint = hash & 0xffffff, invert = (hash >>> 24 & 1) * 0xffffff;
        BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int argb = image.getRGB(x, y), rgb = (argb ^ invert) & 0xffffff;
                result.setRGB(x, y, (argb & 0xff000000) | ((rgb & 0xfefefe) >> 1) + ((tint & 0xfefefe) >> 1));
            }
        }
        return result;
    }

    private static String field(String form, String name) {
        for (String pair : form.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2 && URLDecoder.decode(parts[0], UTF_8).equals(name))
                return URLDecoder.decode(parts[1], UTF_8);
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}

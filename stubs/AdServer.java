/*
 * Stand-in for the ad service the MIDlet calls; it is not that service. A small HTTP server on a
 * loopback port: the emulator's JVM is started with -Dhttp.proxyHost=127.0.0.1 and
 * -Dhttp.proxyPort=<port>, so every request the MIDlet makes arrives here in absolute form,
 * whatever its host.
 *   /MAPS/Advert.aspx      the feed, read from the feed file at each request
 *   /MAPS/SetAppData.aspx  records an ad click (prints its Id) and answers 200
 *   /go/<name>             302 to /ads/<name>, so the MIDlet has a redirect to follow
 *   /ads/<name>            the file <name> from this folder (the ad image)
 *   anything else          404
 * Run from the project's root: java stubs/AdServer.java [port] [feed file]
 * (defaults: 8089 and stubs/feed.xml; stubs/error-feed.xml serves an error reply).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class AdServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path feed = Paths.get(args.length > 1 ? args[1] : "stubs/feed.xml");
        Path folder = Paths.get("stubs");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            if (path.equals("/MAPS/Advert.aspx")) {
                send(exchange, 200, Files.readAllBytes(feed));
            } else if (path.equals("/MAPS/SetAppData.aspx")) {
                System.out.println("ad click recorded: " + exchange.getRequestURI().getQuery());
                send(exchange, 200, "OK".getBytes());
            } else if (path.startsWith("/go/")) {
                String host = exchange.getRequestHeaders().getFirst("Host");
                exchange.getResponseHeaders().set("Location", "http://" + host + "/ads/" + path.substring(4));
                send(exchange, 302, new byte[0]);
            } else if (path.startsWith("/ads/") && Files.isRegularFile(folder.resolve(path.substring(5)))) {
                send(exchange, 200, Files.readAllBytes(folder.resolve(path.substring(5))));
            } else {
                send(exchange, 404, "Not Found".getBytes());
            }
        });
        server.start();
        System.out.println("ad server stand-in on 127.0.0.1:" + port + ", feed " + feed);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

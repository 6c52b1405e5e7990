/*
 * Stand-in for the electricity authority's HTTP API, which can't be reached here. Serves
 * GET /schedule/api-schedule.php?request=EFFECTIVE, GENERAL or SPECIAL and
 * GET /schedule/api-nolight.php?request=NOLIGHT from effective.json, general.json, special.json
 * and nolight.json in the data folder named on its command line, and 404 for anything else.
 * The app reaches it unchanged through the JVM properties http.proxyHost=127.0.0.1 and
 * http.proxyPort=<its port>.
 * Run: java stubs/nea/ApiServer.java stubs/data 8080
 */
package nea;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ApiServer {

    public static HttpServer start(Path data, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            // Through a proxy the request line holds the whole URL, so only path and query count.
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            String query = String.valueOf(uri.getQuery());
            String request = query.startsWith("request=") ? query.substring("request=".length()) : "";
            Path file = null;
            if (exchange.getRequestMethod().equals("GET")
                    && (path.equals("/schedule/api-schedule.php") && request.matches("EFFECTIVE|GENERAL|SPECIAL")
                    || path.equals("/schedule/api-nolight.php") && request.equals("NOLIGHT"))) {
                file = data.resolve(request.toLowerCase() + ".json");
            }
            boolean found = file != null && Files.isRegularFile(file);
            byte[] body = found ? Files.readAllBytes(file) : "Not Found".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", found ? "application/json" : "text/plain");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Serving " + args[0] + " on 127.0.0.1:" + server.getAddress().getPort());
    }
}

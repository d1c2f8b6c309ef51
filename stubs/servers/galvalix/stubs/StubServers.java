// Stand-ins for the two servers the app calls, on loopback: the location service answers GET /json
// with the caller's countryCode and city, looked up by address in a table it is given, and the
// feed server serves the files of a folder it is given.
package galvalix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public class StubServers {

    /**
     * The table maps an address to "countryCode,city". An address it lacks gets
     * {"status":"fail"}, as the real service answers for a private address.
     */
    public static HttpServer location(Properties table) throws IOException {
        return serve(exchange -> {
            String entry = table.getProperty(exchange.getRemoteAddress().getAddress().getHostAddress());
            String body = "{\"status\":\"fail\"}";
            if (entry != null) {
                String[] place = entry.split(",", 2);
                body = "{\"countryCode\":\"" + place[0] + "\",\"city\":\"" + place[1] + "\"}";
            }
            boolean found = exchange.getRequestURI().getPath().equals("/json");
            answer(exchange, found ? 200 : 404, found ? body : "");
        });
    }

    /** Serves GET /a/b as the file a/b under the folder. */
    public static HttpServer files(Path folder) throws IOException {
        Path root = folder.toAbsolutePath().normalize();
        return serve(exchange -> {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            boolean found = file.startsWith(root) && Files.isRegularFile(file);
            answer(exchange, found ? 200 : 404, found ? Files.readString(file) : "");
        });
    }

    /** The address the app is to call for a path on the server. */
    public static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static HttpServer serve(HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", handler);
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

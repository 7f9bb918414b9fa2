// Stand-in for the app's update server: answers GET /check with {"u":<StartApp switch>,"v":<newest version>}.
package updates;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class UpdateServer {
    private UpdateServer() {
    }

    /**
     * Starts the server on 127.0.0.1:port (0 = any free port). Reached through the JVM settings
     * http.proxyHost=127.0.0.1 and http.proxyPort=port; the proxied absolute URL is still routed
     * by its path.
     */
    public static HttpServer start(int port, boolean u, int v) throws IOException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        final byte[] json = ("{\"u\":" + u + ",\"v\":" + v + "}").getBytes(StandardCharsets.UTF_8);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod()) && "/check".equals(path)) {
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                send(exchange, 200, json);
            } else {
                send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Arguments: port u v (defaults 8765 false 2). Runs until killed. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        boolean u = args.length > 1 ? Boolean.parseBoolean(args[1]) : false;
        int v = args.length > 2 ? Integer.parseInt(args[2]) : 2;
        HttpServer server = start(port, u, v);
        System.out.println("UpdateServer listening on 127.0.0.1:" + server.getAddress().getPort());
    }
}

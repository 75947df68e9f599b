package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the stand-in config server and update server on one port of this machine (127.0.0.1).
 * Any path is answered: a request carrying appCode goes to the config server, one carrying app_id
 * to the update server. Their data files, config.json and releases.json, lie in the data folder
 * (by default stubs/standin/server). Point the app at it with the system property
 * androidnetworking.baseUrl=http://127.0.0.1:PORT.
 */
public final class StandInServers {

    public static final String DEFAULT_DATA_DIR = "stubs/standin/server";

    private StandInServers() {
    }

    public static HttpServer start(int port) throws IOException {
        return start(port, new File(DEFAULT_DATA_DIR));
    }

    /** Port 0 picks a free port: read it from getAddress().getPort(). */
    public static HttpServer start(int port, File dataDir) throws IOException {
        ConfigServer config = new ConfigServer(new File(dataDir, "config.json"));
        UpdateServer update = new UpdateServer(new File(dataDir, "releases.json"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> query = query(exchange);
            if (query.containsKey("appCode")) {
                config.handle(exchange);
            } else if (query.containsKey("app_id")) {
                update.handle(exchange);
            } else {
                send(exchange, 404, "neither a config nor an update request");
            }
        });
        server.start();
        return server;
    }

    /** Arguments: [port (8089)] [data folder]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File dataDir = new File(args.length > 1 ? args[1] : DEFAULT_DATA_DIR);
        HttpServer server = start(port, dataDir);
        System.out.println("Stand-in config and update servers on http://127.0.0.1:"
                + server.getAddress().getPort() + " (data: " + dataDir + ")");
    }

    static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return params;
    }

    static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                status == 200 && body.startsWith("{") ? "application/json" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

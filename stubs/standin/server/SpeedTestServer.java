// Stand-in for the speed-test servers the engine talks to (the external-IP service, the server
// list, the download and upload hosts), on this machine only. It does the real work: generated
// bytes for a download, an upload read and dropped, the caller's address with this server's
// location, and the server list in the form GetURLs parses. Its own settings are system
// properties: speedtest.server.lat / .lon (its location, default 48.137 / 11.575) and
// speedtest.server.mbps (its bandwidth each way, default 200).
//
// The engine pings a TCP connect to port 80 of the download host, so the server takes a loopback
// address of its own (127.x.y.z) and listens on port 80 there as well as on its HTTP port. Port 80
// needs root, or net.ipv4.ip_unprivileged_port_start <= 80; without it the ping fails and the
// engine reports its failure value, 999 ms.
package standin.server;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

public final class SpeedTestServer {
    public static final String DOWNLOAD_FILE = "testdata.bin";
    /** Bytes of one download body; the engine asks again as each one ends. */
    public static final int DOWNLOAD_BYTES = 16 * 1024 * 1024;

    private static SpeedTestServer running;

    public final String host;
    public final int port;
    /** Whether the ping port (80) could be opened. */
    public final boolean pingPortOpen;
    public final double latitude = Double.parseDouble(System.getProperty("speedtest.server.lat", "48.137"));
    public final double longitude = Double.parseDouble(System.getProperty("speedtest.server.lon", "11.575"));
    private final long nanosPerByte = Math.max(1, 8000 / Long.getLong("speedtest.server.mbps", 200));
    private final HttpServer http;
    private final ServerSocket pingSocket;
    private final Pacer downPacer = new Pacer();
    private final Pacer upPacer = new Pacer();

    /**
     * Starts the server once for this process, then writes the engine's settings that point it
     * here: prefs "Settings" externalIPURL, ServerListString, dURL, dFilename, uURL.
     */
    public static synchronized SpeedTestServer start(Context context) throws IOException {
        if (running == null) {
            running = new SpeedTestServer();
        }
        context.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
                .putString("externalIPURL", running.baseUrl() + "/json")
                .putString("ServerListString", running.serverListJson())
                .putString("dURL", running.baseUrl() + "/testdata/")
                .putString("dFilename", DOWNLOAD_FILE)
                .putString("uURL", running.baseUrl() + "/api/upload")
                .commit();
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            try {
                if (running.pingSocket != null) {
                    running.pingSocket.close();
                }
            } catch (IOException ignored) {
            }
            running = null;
        }
    }

    private SpeedTestServer() throws IOException {
        Random random = new Random();
        ServerSocket ping = null;
        InetAddress address = InetAddress.getLoopbackAddress();
        IOException last = null;
        for (int i = 0; i < 20 && ping == null; i++) {
            InetAddress candidate = InetAddress.getByAddress(new byte[]{127, (byte) (1 + random.nextInt(250)), (byte) random.nextInt(256), (byte) (1 + random.nextInt(250))});
            try {
                ping = new ServerSocket(80, 50, candidate);
                address = candidate;
            } catch (IOException e) {
                last = e;
            }
        }
        if (ping == null) {
            Logger.getLogger("SpeedTestServer").warning("no ping port 80 (" + last + "): the engine's ping will fail");
        }
        pingSocket = ping;
        pingPortOpen = ping != null;
        host = address.getHostAddress();
        http = HttpServer.create(new InetSocketAddress(address, 0), 50);
        port = http.getAddress().getPort();
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "SpeedTestServer");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/json", this::externalIp);
        http.createContext("/servers", e -> reply(e, 200, serverListJson()));
        http.createContext("/testdata/", this::download);
        http.createContext("/api/upload", this::upload);
        http.start();
        if (pingSocket != null) {
            Thread accept = new Thread(() -> {
                while (!pingSocket.isClosed()) {
                    try (Socket s = pingSocket.accept()) {
                        // a connect is all the engine's ping measures
                    } catch (IOException ignored) {
                    }
                }
            }, "SpeedTestServer-ping");
            accept.setDaemon(true);
            accept.start();
        }
    }

    public String baseUrl() {
        return "http://" + host + ":" + port;
    }

    /** One entry: this server at its location. */
    public String serverListJson() {
        return "[{\"id\":1,\"base\":\"Stand-in\",\"latitude\":" + latitude + ",\"longitude\":" + longitude
                + ",\"downloadUrl\":\"" + baseUrl() + "/testdata/\",\"downloadSize\":\"" + DOWNLOAD_FILE
                + "\",\"uploadUrl\":\"" + baseUrl() + "/api/upload\"}]";
    }

    private void externalIp(HttpExchange e) throws IOException {
        InetAddress caller = e.getRemoteAddress().getAddress();
        String type = caller.getAddress().length == 4 ? "IPv4" : "IPv6";
        reply(e, 200, "{\"query\":\"" + caller.getHostAddress() + "\",\"ipType\":\"" + type
                + "\",\"isp\":\"Stand-in network\",\"lat\":" + latitude + ",\"lon\":" + longitude + "}");
    }

    private void download(HttpExchange e) throws IOException {
        byte[] chunk = new byte[64 * 1024];
        new Random().nextBytes(chunk);
        try (HttpExchange ex = e) {
            drain(ex.getRequestBody(), null);
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            ex.sendResponseHeaders(200, DOWNLOAD_BYTES);
            OutputStream out = ex.getResponseBody();
            for (int sent = 0; sent < DOWNLOAD_BYTES; sent += chunk.length) {
                int n = Math.min(chunk.length, DOWNLOAD_BYTES - sent);
                downPacer.take(n);
                out.write(chunk, 0, n);
            }
            out.close();
        } catch (IOException ignored) {
            // the engine cancels its calls when the test time is up
        }
    }

    private void upload(HttpExchange e) throws IOException {
        try (HttpExchange ex = e) {
            long read = drain(ex.getRequestBody(), upPacer);
            reply(ex, 200, "{\"received\":" + read + "}");
        } catch (IOException ignored) {
            // an upload the engine aborted
        }
    }

    private long drain(InputStream in, Pacer pacer) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        long total = 0;
        for (int n; (n = in.read(buffer)) != -1; ) {
            total += n;
            if (pacer != null) {
                pacer.take(n);
            }
        }
        return total;
    }

    private static void reply(HttpExchange e, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        e.getResponseHeaders().set("Content-Type", "application/json");
        e.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = e.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Holds one direction's bytes to the server's bandwidth. */
    private final class Pacer {
        private long due = System.nanoTime();

        void take(int bytes) throws IOException {
            long wait;
            synchronized (this) {
                long now = System.nanoTime();
                due = Math.max(due, now - 50_000_000L) + bytes * nanosPerByte;
                wait = due - now;
            }
            if (wait > 0) {
                try {
                    Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
                } catch (InterruptedException ie) {
                    throw new IOException(ie);
                }
            }
        }
    }
}

package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the remote config server (the real one is not on this machine). Answers a config
 * request (query appId, appCode, verCode, verName, lang, ts) with the JSON of its data file
 * ({"node0":..,"node1":..,"node2":..}), AES/ECB/PKCS5Padding-encrypted with the key that the
 * request's appCode names (URL-safe Base64) and sent as URL-safe Base64 text, as CyneDorClient
 * reads it. The file is read at each request.
 */
public class ConfigServer implements HttpHandler {

    private final File dataFile;

    public ConfigServer(File dataFile) {
        this.dataFile = dataFile;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = StandInServers.query(exchange);
        String appCode = query.get("appCode");
        if (appCode == null || appCode.isEmpty()) {
            StandInServers.send(exchange, 400, "appCode is missing");
            return;
        }
        if (!dataFile.isFile()) {
            StandInServers.send(exchange, 500, "no config data");
            return;
        }
        byte[] json = Files.readAllBytes(dataFile.toPath());
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(Base64.getUrlDecoder().decode(appCode), "AES"));
            StandInServers.send(exchange, 200,
                    Base64.getUrlEncoder().encodeToString(cipher.doFinal(json)));
        } catch (Exception e) {
            StandInServers.send(exchange, 400, "invalid appCode: " + e.getMessage());
        }
    }
}

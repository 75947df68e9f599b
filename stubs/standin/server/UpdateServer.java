package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the update (latest release) server (the real one is not on this machine). Its
 * data file is a JSON array of releases, each {"appId", "version", "versionName", "language",
 * "recentChangesHtml", "updateUrl"}; a request with app_id gets the release of that app with the
 * highest version, as JSON, or 404 when the file names none. The file is read at each request.
 */
public class UpdateServer implements HttpHandler {

    private final File dataFile;

    public UpdateServer(File dataFile) {
        this.dataFile = dataFile;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String appId = StandInServers.query(exchange).get("app_id");
        if (!dataFile.isFile()) {
            StandInServers.send(exchange, 500, "no release data");
            return;
        }
        JsonObject latest = null;
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        for (JsonElement element : JsonParser.parseString(text).getAsJsonArray()) {
            JsonObject release = element.getAsJsonObject();
            if (release.get("appId").getAsString().equals(appId) && (latest == null
                    || release.get("version").getAsInt() > latest.get("version").getAsInt())) {
                latest = release;
            }
        }
        if (latest == null) {
            StandInServers.send(exchange, 404, "no release of " + appId);
        } else {
            StandInServers.send(exchange, 200, latest.toString());
        }
    }
}

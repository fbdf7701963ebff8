package com.lormevio.stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * A STAND-IN for the app's update service (POST https://jz.example/trade/start.go), not part of the
 * app: mount it on SyncServerStub at PATH. It answers with stubs/data/version.json (read from the
 * working directory, the project's root under Maven) as UpdateCheckLoader parses it; setVersion
 * replaces the file's appversion and setStatus makes every answer that HTTP status.
 */
public class UpdateServiceStub implements HttpHandler {

    public static final String PATH = "/trade/start.go";

    private final File file = new File("stubs/data/version.json");
    private volatile String version;
    private volatile int status = 200;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int code = "POST".equals(exchange.getRequestMethod()) ? status : 405;
        byte[] reply = new byte[0];
        if (code == 200) {
            Charset utf8 = Charset.forName("UTF-8");
            JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), utf8))
                    .getAsJsonObject();
            if (version != null) {
                json.getAsJsonObject("results").getAsJsonObject("app").addProperty("appversion", version);
            }
            reply = json.toString().getBytes(utf8);
        }
        exchange.sendResponseHeaders(code, reply.length == 0 ? -1 : reply.length);
        exchange.getResponseBody().write(reply);
        exchange.close();
    }
}

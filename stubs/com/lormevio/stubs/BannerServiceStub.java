package com.lormevio.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * A STAND-IN for the app's banner service (https://api.example/banner/...), not part of the app:
 * mount it on SyncServerStub under PATH. list.go answers the data directory's banners.json, any
 * other name the file of that name there (the banners' images); a missing file gets HTTP 404.
 */
public class BannerServiceStub implements HttpHandler {

    public static final String PATH = "/banner/";

    private final File dir;

    public BannerServiceStub() {
        this(new File("stubs/data"));
    }

    public BannerServiceStub(File dir) {
        this.dir = dir;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = new File(exchange.getRequestURI().getPath()).getName();
        File file = new File(dir, "list.go".equals(name) ? "banners.json" : name);
        byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
        exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}

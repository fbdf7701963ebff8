/*
 * Serves sync requests from a local HttpServer: handle passes each exchange to answer, which runs
 * under the instance lock and reads the multipart body as Latin-1 so that the file bytes survive
 * the string round trip. An image upload only records its file name; any other upload is unzipped
 * as JSON and passed to sync. sync updates the shared rows map, keyed "userId/table/key", and
 * syncCount. start must run before mount or getUrl, because server is null until then.
 */
package com.lormevio.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * A STAND-IN for the app's sync server (https://api.example/sync/...), not part of the app: an HTTP
 * server on 127.0.0.1 for tests (set the "server_url" preference to getUrl()). syncdata.go keeps the
 * uploaded rows with the next version (the count of syncs) and answers the rows above iversion that
 * the upload did not bring; syncimage.go keeps the image's name. A refused request gets HTTP 400.
 */
public class SyncServerStub implements HttpHandler {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final Charset LATIN_1 = Charset.forName("ISO-8859-1");
    /** The synced tables, each followed by its key column. */
    private static final String[] TABLES = {"bk_user", "cuserid", "bk_books_type", "cbooksid", "bk_fund_account",
            "cfundid", "bk_bill_type", "id", "bk_user_bill", "cid", "bk_user_charge", "ichargeid", "bk_auto_config",
            "iconfigid", "bk_user_budget", "ibid"};

    private final Map<String, JsonObject> rows = new LinkedHashMap<>();
    private final List<String> imageNames = new ArrayList<>();
    private int syncCount;
    private HttpServer server;

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sync/", this);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Serves another stand-in service under path on this server, which the "server_url" setting names. */
    public void mount(String path, HttpHandler handler) {
        server.createContext(path, handler);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Keeps the row as if another phone of the user had synced it. */
    public synchronized void putRow(String userId, String table, JsonObject row) {
        JsonArray rows = new JsonArray();
        rows.add(row);
        JsonObject upload = new JsonObject();
        upload.add(table, rows);
        sync(userId, Long.MAX_VALUE, upload);
    }

    public synchronized JsonObject getRow(String userId, String table, String key) {
        JsonObject row = rows.get(userId + "/" + table + "/" + key);
        return row == null ? null : row.deepCopy();
    }

    public synchronized int getSyncCount() {
        return syncCount;
    }

    public synchronized List<String> getImageNames() {
        return new ArrayList<>(imageNames);
    }

    private JsonObject sync(String userId, long iversion, JsonObject upload) {
        long version = ++syncCount;
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 1);
        reply.addProperty("cuserid", userId);
        reply.addProperty("syncversion", version);
        for (int i = 0; i < TABLES.length; i += 2) {
            String prefix = userId + "/" + TABLES[i] + "/";
            JsonElement uploaded = upload.get(TABLES[i]);
            for (JsonElement element : uploaded == null ? new JsonArray() : uploaded.getAsJsonArray()) {
                JsonObject row = element.getAsJsonObject().deepCopy();
                JsonElement key = row.get(TABLES[i + 1]);
                if (key != null && !key.isJsonNull()) {
                    row.addProperty("iversion", version);
                    rows.put(prefix + key.getAsString(), row);
                }
            }
            JsonArray answer = new JsonArray();
            for (Map.Entry<String, JsonObject> entry : rows.entrySet()) {
                long rowVersion = entry.getValue().get("iversion").getAsLong();
                if (entry.getKey().startsWith(prefix) && rowVersion > iversion && rowVersion < version) {
                    answer.add(entry.getValue().deepCopy());
                }
            }
            reply.add(TABLES[i], answer);
        }
        return reply;
    }

    /** A RuntimeException refuses the request. */
    private synchronized byte[] answer(HttpExchange exchange) throws IOException {
        Headers headers = exchange.getRequestHeaders();
        String userId = headers.getFirst("cuserid");
        if (userId == null || userId.length() == 0) {
            throw new IllegalArgumentException("missing cuserid");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = exchange.getRequestBody().read(buffer)) != -1) {
            bytes.write(buffer, 0, len);
        }
        String body = new String(bytes.toByteArray(), LATIN_1);
        int part = body.indexOf("name=\"file\"");
        if (part < 0) {
            throw new IllegalArgumentException("no file part");
        }
        int start = body.indexOf("\r\n\r\n", part) + 4;
        String boundary = headers.getFirst("Content-Type").split("boundary=")[1];
        byte[] file = body.substring(start, body.indexOf("\r\n--" + boundary, start)).getBytes(LATIN_1);
        if (exchange.getRequestURI().getPath().endsWith("syncimage.go")) {
            int nameStart = body.indexOf("filename=\"", part) + 10;
            imageNames.add(body.substring(nameStart, body.indexOf('"', nameStart)));
            return "{\"code\":1}".getBytes(UTF_8);
        }
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(file));
        in.getNextEntry();
        JsonObject reply = sync(userId, Long.parseLong(headers.getFirst("iversion")),
                JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject());
        bytes.reset();
        ZipOutputStream out = new ZipOutputStream(bytes);
        out.putNextEntry(new ZipEntry(userId + "_" + reply.get("syncversion") + ".json"));
        out.write(reply.toString().getBytes(UTF_8));
        out.close();
        return bytes.toByteArray();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] reply;
        try {
            reply = answer(exchange);
        } catch (RuntimeException e) {
            status = 400;
            reply = ("{\"code\":-1,\"desc\":" + new JsonPrimitive(String.valueOf(e)) + "}").getBytes(UTF_8);
        }
        exchange.sendResponseHeaders(status, reply.length);
        exchange.getResponseBody().write(reply);
        exchange.close();
    }
}

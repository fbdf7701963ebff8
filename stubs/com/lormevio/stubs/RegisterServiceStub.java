package com.lormevio.stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.UUID;

/**
 * A STAND-IN for the app's registration (sign-in) service (https://api.example/user/...), not part of
 * the app: mount it with SyncServerStub.mount("/user/", stub). The forms name the phone mobileNo, the
 * code yzm and the password pwd. apply_code.go issues a random 4-6 digit code (no SMS here: it is
 * printed to stdout and getCode(phone) returns it), check_code.go checks it, register.go checks it and
 * keeps the phone, answering results {appId, accessToken}. A phone already registered gets code 1001.
 */
public class RegisterServiceStub implements HttpHandler {

    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Random random = new Random();

    public synchronized String getCode(String phone) {
        return codes.get(phone);
    }

    /** Keeps the phone as registered. */
    public synchronized void putUser(String phone, String password) {
        passwords.put(phone, password);
        codes.remove(phone);
    }

    private static JsonObject reply(int code, String desc) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("desc", desc);
        return reply;
    }

    private synchronized JsonObject answer(String path, Map<String, String> form) {
        String phone = form.get("mobileNo");
        if (phone == null || phone.isEmpty()) {
            return reply(0, "The phone number is missing");
        }
        if (passwords.containsKey(phone)) {
            return reply(1001, "This phone number is already registered");
        }
        if (path.endsWith("/apply_code.go")) {
            int low = (int) Math.pow(10, 3 + random.nextInt(3));
            codes.put(phone, String.valueOf(low + random.nextInt(9 * low)));
            System.out.println("RegisterServiceStub: the code for " + phone + " is " + codes.get(phone));
            return reply(1, "The code was sent");
        }
        if (codes.get(phone) == null || !codes.get(phone).equals(form.get("yzm"))) {
            return reply(0, "The code is wrong");
        }
        if (path.endsWith("/check_code.go")) {
            return reply(1, "");
        }
        String password = form.get("pwd");
        if (!path.endsWith("/register.go") || password == null || password.isEmpty()) {
            return reply(0, "Nothing to register");
        }
        putUser(phone, password);
        JsonObject results = new JsonObject();
        results.addProperty("appId", String.valueOf(10000 + passwords.size()));
        results.addProperty("accessToken", UUID.randomUUID().toString());
        JsonObject reply = reply(1, "");
        reply.add("results", results);
        return reply;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
        Map<String, String> form = new HashMap<>();
        for (String pair : (scanner.hasNext() ? scanner.next() : "").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        byte[] body = answer(exchange.getRequestURI().getPath(), form).toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}

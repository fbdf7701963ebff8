/*
 * Parses a server reply body once into a JSONObject and reads its code and message with defaults
 * instead of throwing.
 */
package com.lormevio.accounting.data;

import org.json.JSONException;
import org.json.JSONObject;

/** A server answer {"code":..,"desc" or "message":..,"results":{..}}; one that cannot be read has code -1. */
public class ApiResult {
    private final JSONObject json;

    public ApiResult(String body) {
        JSONObject parsed;
        try {
            parsed = new JSONObject(body);
        } catch (JSONException e) {
            // A body that is not a JSON object leaves an empty object, so getMessage then returns
            // the empty string.
            parsed = new JSONObject();
        }
        json = parsed;
    }

    public int getCode() {
        return json.optInt("code", -1);
    }

    public String getMessage() {
        return json.optString("desc", json.optString("message"));
    }

    public JSONObject getJson() {
        return json;
    }
}

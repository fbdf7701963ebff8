/*
 * Reads the downloaded server file as one UTF-8 JSON object, checks it and converts it with
 * SyncData.fromJson, then emits that one SyncData and completes. Any exception while opening,
 * parsing, checking or converting goes to onError instead, and the reader is closed on both paths.
 */
package com.lormevio.accounting.sync;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lormevio.accounting.db.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import rx.Observable;
import rx.Subscriber;

/** Emits the rows of the server's sync JSON; a refusal, another user's file or a bad file ends in onError. */
class ServerFileOnSubscribe implements Observable.OnSubscribe<SyncData> {
    final SyncService service;
    final File serverFile;
    final User user;

    ServerFileOnSubscribe(SyncService service, File serverFile, User user) {
        this.service = service;
        this.serverFile = serverFile;
        this.user = user;
    }

    @Override
    public void call(Subscriber<? super SyncData> subscriber) {
        Reader reader = null;
        SyncData data;
        try {
            reader = new InputStreamReader(new FileInputStream(serverFile), "UTF-8");
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            JsonElement code = json.get("code");
            // A missing or non-primitive code passes; a code such as 0 is a refusal, and a
            // non-numeric code throws from getAsInt and also ends in onError.
            if (code != null && code.isJsonPrimitive() && code.getAsInt() != 1) {
                throw new IllegalStateException("server refused the sync: code " + code + ", " + json.get("desc"));
            }
            JsonElement userId = json.get("cuserid");
            // A file with no cuserid, or a null one, is accepted for the current user.
            if (userId != null && !userId.isJsonNull() && !userId.getAsString().equals(user.getUserId())) {
                throw new IllegalStateException("server sync file of another user: " + userId);
            }
            data = SyncData.fromJson(json);
            service.logger.info("server sync file holds %d rows, version %d", data.size(), data.syncVersion);
        } catch (Exception e) {
            service.logger.error("read server sync file failed!", e);
            subscriber.onError(e);
            return;
        } finally {
            service.closeQuietly(reader);
        }
        // Emitted after the finally block, so the reader is already closed and an exception thrown
        // by the subscriber is not logged as a read failure.
        subscriber.onNext(data);
        subscriber.onCompleted();
    }
}

/*
 * Serializes the built JSON with Gson into the app's cache directory, naming the file after the
 * current user at call time rather than the JSON's cuserid; an existing file of that name is
 * overwritten.
 */
package com.lormevio.accounting.sync;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/** Writes the sync JSON to cache/&lt;user id&gt;.json (UTF-8); null when it cannot be written. */
class SyncFileWriter implements rx.functions.Func1<JsonObject, File> {
    final SyncService service;

    SyncFileWriter(SyncService service) {
        this.service = service;
    }

    @Override
    public File call(JsonObject json) {
        String userId = SyncService.getCurrentUserId();
        // A null user id gives the name sync.json.
        File file = new File(service.getCacheDir(), (userId == null ? "sync" : userId) + ".json");
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            new Gson().toJson(json, writer);
            writer.flush();
            return file;
        } catch (IOException | RuntimeException e) {
            service.logger.error("write sync file failed!", e);
            // A half-written file is removed before null is returned.
            file.delete();
            return null;
        } finally {
            service.closeQuietly(writer);
        }
    }
}

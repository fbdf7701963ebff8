/*
 * Pipeline step that compresses the generated JSON sync file into a zip next to it. It deletes the
 * JSON afterwards and passes on the archive for upload.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.utils.FileUtils;

import java.io.File;
import java.io.IOException;

class ZipSyncFileMapper implements rx.functions.Func1 {
    final SyncService service;

    ZipSyncFileMapper(SyncService service) {
        this.service = service;
    }

    public Object call(Object o) {
        return com.lormevio.accounting.sync.ZipSyncFileMapper.this.zipFile((File)o);
    }

    public File zipFile(File jsonFile) {
        // The path is derived by text replacement, e.g. "/cache/sync.json" becomes
        // "/cache/sync.zip"; every ".json" occurrence in the path is replaced.
        File zipFile = new File(jsonFile.getAbsolutePath().replace(".json", ".zip"));

        try {
            FileUtils.zip(zipFile, "同步文件", jsonFile);
            // The JSON is deleted only after zipping succeeds; on IOException it stays and the
            // chain fails with onError.
            jsonFile.delete();
            return zipFile;
        } catch (IOException e) {
            service.logger.error("zip sync file failed!");
            throw new RuntimeException("zip sync file failed!");
        }
    }
}

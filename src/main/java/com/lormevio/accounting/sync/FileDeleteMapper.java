/*
 * Maps a downloaded server archive to the JSON file extracted from it, deleting the archive
 * afterwards.
 */
package com.lormevio.accounting.sync;

import java.io.File;

class FileDeleteMapper implements rx.functions.Func1 {
    final SyncService service;

    FileDeleteMapper(SyncService service) {
        this.service = service;
    }

    public Object call(Object o) {
        return com.lormevio.accounting.sync.FileDeleteMapper.this.unzipAndClean((File) o);
    }

    /**
     * Deletion runs only after unzipServerFile returns; if extraction throws, the archive is kept
     * and the error goes downstream. The result may be null when no JSON entry was found.
     */
    public File unzipAndClean(File serverFile) {
        File unzipFile = service.unzipServerFile(serverFile);
        serverFile.delete();
        return unzipFile;
    }
}

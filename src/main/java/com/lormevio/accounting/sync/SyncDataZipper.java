/*
 * Zip step that adds one table's row list to the SyncData built so far and returns that same
 * object, so a chain of zips fills one instance.
 */
package com.lormevio.accounting.sync;

import java.util.List;

import rx.functions.Func2;

class SyncDataZipper<T> implements Func2<SyncData, List<T>, SyncData> {
    final SyncService service;
    final Class<T> table;

    SyncDataZipper(SyncService service, Class<T> table) {
        this.service = service;
        this.table = table;
    }

    @Override
    public SyncData call(SyncData data, List<T> rows) {
        data.put(table, rows);
        service.logger.debug("sync rows: %d of %s", data.get(table).size(), SyncData.tableName(table));
        return data;
    }
}

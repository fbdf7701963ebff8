/*
 * Turns the collected SyncData into the sync JSON, stamping the current user id read from
 * SyncService at mapping time and logging the total row count.
 */
package com.lormevio.accounting.sync;

import com.google.gson.JsonObject;

class SyncJsonMapper implements rx.functions.Func1<SyncData, JsonObject> {
    final SyncService service;

    SyncJsonMapper(SyncService service) {
        this.service = service;
    }

    @Override
    public JsonObject call(SyncData data) {
        String userId = SyncService.getCurrentUserId();
        service.logger.info("sync file of user %s holds %d rows", userId, data.size());
        return data.toJson(userId);
    }
}

/*
 * Hands the sync framework the binder of one AccountSyncAdapter shared across the process.
 */
package com.lormevio.accounting.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AccountSyncService extends Service {

    private static AccountSyncAdapter syncAdapter;

    @Override
    public void onCreate() {
        super.onCreate();
        // The class lock and null check create the adapter once, even for several service
        // instances.
        synchronized (AccountSyncService.class) {
            if (syncAdapter == null) {
                syncAdapter = new AccountSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}

/*
 * Runs when the platform requests a sync for an account. It briefly holds a partial wake lock and
 * looks up the local user matching the account. It then lets UserSyncSubscriber start a regular
 * SyncService pass for that user. The sync work itself happens in SyncService, not in this
 * adapter.
 */
package com.lormevio.accounting.sync;

import android.accounts.Account;
import android.annotation.TargetApi;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.dao.UserDao;
import com.lormevio.accounting.utils.PrefUtils;

public class AccountSyncAdapter extends AbstractThreadedSyncAdapter {
    public AccountSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AccountSyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        PowerManager manager=(PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AutoAccountHelper");
        // The timeout releases the wake lock on its own after 1000 ms, so it only covers the
        // lookup and the handoff to SyncService.
        wakeLock.acquire(1000);
        // An account name that fails PrefUtils.isValidAccountName is replaced by null before the
        // lookup.
        String userName=PrefUtils.isValidAccountName(account.name)?account.name:null;
        UserDao userDao = DaoProvider.getInstance().getUserDao();
        userDao.findByAccount(getContext(),userName).subscribe(new UserSyncSubscriber(this,account));
    }

}

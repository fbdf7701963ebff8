/*
 * Receives the user found for a sync-adapter account and starts a regular, non-forced SyncService
 * pass with that user's id. A missing user or a lookup error is only logged.
 */
package com.lormevio.accounting.sync;

import android.accounts.Account;

import com.lormevio.accounting.db.User;
import com.lormevio.accounting.utils.Logger;

class UserSyncSubscriber extends rx.Subscriber {
    final AccountSyncAdapter adapter;
    final Account account;

    UserSyncSubscriber(AccountSyncAdapter adapter, Account account) {
        this.adapter = adapter;
        this.account = account;
    }

    public void onCompleted() {
    }

    public void onError(Throwable e) {
        new Logger().error("SyncAdapter onPerformSync error!",e);
    }

    public void onNext(Object o) {
        com.lormevio.accounting.sync.UserSyncSubscriber.this.triggerSync((User)o);
    }

    public void triggerSync(User user) {
        // A null user means no local user matched the account name; nothing is started then.
        if(user!=null){
            new Logger().info("SyncAdapter onPerformSync->" + this.account.name);
            // forceSync is false, so SyncService checks the network setting before image sync and
            // data binding.
            SyncService.startSync(this.adapter.getContext(), false, user.getUserId());
        }else {
            new Logger().info("SyncAdapter onPerformSync, not found that user! %s", this.account.name);
        }
    }
}

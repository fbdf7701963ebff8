/*
 * Acts on the user resolved for one SyncService intent, choosing work by the intent's action. Only
 * CHECK_FOR_SYNC, FORCE_SYNC and DO_LOGOUT do anything; any other action, including CHECK_USER,
 * does nothing here.
 */
package com.lormevio.accounting.sync;

import android.content.Intent;

import com.lormevio.accounting.db.User;

class SyncIntentSubscriber extends rx.Subscriber {
    final SyncService service;
    final Intent intent;

    SyncIntentSubscriber(SyncService service, Intent intent) {
        this.service = service;
        this.intent = intent;
    }

    public void onCompleted() {
    }

    public void onError(Throwable e) {
        this.service.logger.error("get user failed!",e);
    }

    public void onNext(Object o) {
        com.lormevio.accounting.sync.SyncIntentSubscriber.this.handleUser((User)o);
    }

    public void handleUser(User user) {
        // CHECK_FOR_SYNC reads the network setting once. A true result starts image sync and the
        // data sync via bindUser; AutoBillSync runs either way.
        if("CHECK_FOR_SYNC".equals(this.intent.getAction())) {
            boolean syncAllNet = service.isSyncAllNet();
            if(syncAllNet){
                ImageSyncService.startSync(this.service.getApplicationContext());
            }
            (new AutoBillSync()).startSync(this.service.getApplicationContext(), user);
            if(syncAllNet) {
                com.lormevio.accounting.sync.SyncIntentSubscriber.this.service.bindUser(user);
            }
        } else if("FORCE_SYNC".equals(this.intent.getAction())) {
            ImageSyncService.startSync(this.service.getApplicationContext());
            (new AutoBillSync()).startSync(this.service.getApplicationContext(), user);
            com.lormevio.accounting.sync.SyncIntentSubscriber.this.service.bindUser(user);
        } else if("DO_LOGOUT".equals(this.intent.getAction())) {
            service.logoutUser(user);
        }
    }
}

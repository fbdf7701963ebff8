/*
 * Sets up a reminder for each AccountRemind the observed source emits. Errors are logged through
 * the service's logger rather than rethrown.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.AccountRemind;

class AccountRemindSubscriber extends rx.Subscriber<AccountRemind> {
    final AccountRemindService service;

    AccountRemindSubscriber(AccountRemindService service) {
        this.service = service;
    }

    public void onCompleted() {
    }

    public void onError(Throwable e) {
        // The message means "setting the accounting reminder failed". The error ends the stream,
        // so no further reminders are set after it.
        this.service.logger.error("设置记账提醒失败！", e);
    }

    public void onNext(AccountRemind accountRemind) {
        this.service.setupRemind(accountRemind);
    }
}

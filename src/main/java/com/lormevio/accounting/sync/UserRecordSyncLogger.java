/*
 * Adds up the update counts an observable emits and logs the total when it completes, or logs the
 * error if it fails.
 */
package com.lormevio.accounting.sync;

import rx.Subscriber;

class UserRecordSyncLogger extends Subscriber<Integer> {
    final AutoBillSync owner;
    int updatedCount = 0;

    UserRecordSyncLogger(AutoBillSync owner) {
        this.owner = owner;
    }

    @Override
    public void onNext(Integer updated) {
        // Counts from every onNext call are summed, so a stream that emits several partial counts
        // still logs one total.
        updatedCount += updated;
    }

    @Override
    public void onCompleted() {
        owner.logger.info("检查自动记账配置完毕！更新行数：%d", updatedCount);
    }

    @Override
    public void onError(Throwable e) {
        owner.logger.error("检查自动记账配置出错！", e);
    }
}

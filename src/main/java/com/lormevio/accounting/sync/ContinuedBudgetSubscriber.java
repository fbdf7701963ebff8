/*
 * Sums the Integer results of the renewed-budget inserts and logs the total when the budget chain
 * completes, or logs the error if it fails. Unlike the charge subscriber, it posts no event.
 */
package com.lormevio.accounting.sync;

import rx.Subscriber;

class ContinuedBudgetSubscriber extends Subscriber<Integer> {
    final AutoBillSync owner;
    int updatedCount = 0;

    ContinuedBudgetSubscriber(AutoBillSync owner) {
        this.owner = owner;
    }

    @Override
    public void onNext(Integer inserted) {
        accumulate(inserted);
    }

    @Override
    public void onCompleted() {
        owner.logger.info("检查续用预算完毕！更新行数：%d", updatedCount);
    }

    @Override
    public void onError(Throwable e) {
        owner.logger.error("检查续用预算出错！", e);
    }

    public void accumulate(Integer inserted) {
        updatedCount += inserted;
    }
}

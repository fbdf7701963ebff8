/*
 * Totals the results of the charge inserts and logs both counts when the charge chain completes.
 * It posts a ChargeUpdateEvent for the current user only if the summed rows are above zero.
 */
package com.lormevio.accounting.sync;

import rx.Subscriber;

import com.lormevio.accounting.events.ChargeUpdateEvent;
import com.lormevio.accounting.jz.JZApp;

class AutoChargeSubscriber extends Subscriber<Integer> {

    final AutoBillSync owner;
    int insertedCount = 0;
    int updatedCount = 0;

    AutoChargeSubscriber(AutoBillSync owner) {
        this.owner = owner;
    }

    @Override
    public void onNext(Integer inserted) {
        accumulate(inserted);
    }

    @Override
    public void onCompleted() {
        owner.logger.info("检查并生成自动记账流水完毕！添加流水数量：%d, 更新行数：%d", insertedCount, updatedCount);
        if (updatedCount > 0) {
            JZApp.getEventBus().post(new ChargeUpdateEvent(JZApp.getCurrentUser()));
        }
    }

    @Override
    public void onError(Throwable e) {
        owner.logger.error("生成自动记账流水失败！", e);
    }

    /**
     * Called once per insert result: the insert count goes up by one and the emitted row count is
     * added.
     */
    public void accumulate(Integer inserted) {
        insertedCount++;
        updatedCount += inserted;
    }
}

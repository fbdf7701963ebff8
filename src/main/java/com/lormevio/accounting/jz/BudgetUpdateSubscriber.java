/*
 * Only logs the outcome of a budget update: the emitted integer at debug level and any error at
 * error level, each through a new Logger; nothing on screen changes.
 */
package com.lormevio.accounting.jz;

import com.lormevio.accounting.utils.Logger;

import rx.Subscriber;

/**
 * Subscriber for budget updating, only record the budget update result
 */

class BudgetUpdateSubscriber extends Subscriber<Integer> {
    final AccountFragment fragment;

    BudgetUpdateSubscriber(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        new Logger().error("updateBudget failed ->", e);
    }

    @Override
    public void onNext(Integer integer) {
        new Logger().debug("integer ->" + integer);
    }
}

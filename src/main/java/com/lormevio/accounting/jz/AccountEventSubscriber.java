/*
 * Forwards fund account change events from an Rx stream to the detail activity, but only while
 * that activity holds a loaded account; other events, completion and errors are ignored.
 */
package com.lormevio.accounting.jz;

import com.lormevio.accounting.event.FundAccountChangeEvent;

class AccountEventSubscriber extends rx.Subscriber<Object> {
    final FundAccountDetailActivity activity;

    AccountEventSubscriber(FundAccountDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(Object event) {
        if (event instanceof FundAccountChangeEvent && activity.account != null) {
            activity.onFundAccountUpdated((FundAccountChangeEvent) event);
        }
    }
}

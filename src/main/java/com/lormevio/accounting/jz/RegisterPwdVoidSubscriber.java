/*
 * Subscriber that consumes a Void stream with no effect: values, completion and errors are all
 * dropped, so a failure never surfaces.
 */
package com.lormevio.accounting.jz;

import rx.Subscriber;

/**
 * Subscriber that ignores all results.
 */

class RegisterPwdVoidSubscriber extends Subscriber<Void> {
    final RegisterPwdActivity activity;

    RegisterPwdVoidSubscriber(RegisterPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(Void aVoid) {
        onVoidResult(aVoid);
    }

    public void onVoidResult(Void result) {
    }
}

package com.lormevio.accounting.ui;

import android.util.SparseIntArray;

import rx.Subscriber;

/**
 * Stores the two emitted point sets on a FormCurveView, the first as firstCurvePoints and every
 * later one as secondCurvePoints, and redraws the view on completion.
 */
class FormCurveViewSubscriber extends Subscriber {

    final FormCurveView view;

    /**
     * Once the first value arrives this stays false, so an instance cannot be reused for a second
     * run.
     */
    boolean first = true;

    FormCurveViewSubscriber(FormCurveView view) {
        super();
        this.view = view;
    }

    @Override
    public void onCompleted() {
        view.postInvalidate();
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(Object o) {
        setCurveData((SparseIntArray) o);
    }

    public void setCurveData(SparseIntArray values) {
        if (first) {
            view.firstCurvePoints = values;
            first = false;
        } else {
            view.secondCurvePoints = values;
        }
    }

}

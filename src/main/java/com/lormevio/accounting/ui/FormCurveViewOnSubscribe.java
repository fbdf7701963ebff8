/*
 * Observable source that computes the two curve point sets of a FormCurveView. It builds a path
 * over 0 to limit with the flag true and emits its points. It then reuses the same Path with the
 * flag false and emits those points. Subscribers get two onNext values in that order, then
 * completion, and the elapsed time is logged at debug level.
 */
package com.lormevio.accounting.ui;

import android.graphics.Path;
import android.os.SystemClock;
import android.util.SparseIntArray;

import rx.Observable;
import rx.Subscriber;

class FormCurveViewOnSubscribe implements Observable.OnSubscribe {

    final FormCurveView view;

    final int limit;

    FormCurveViewOnSubscribe(FormCurveView view, int limit) {
        this.view = view;
        this.limit = limit;
    }

    @Override
    public void call(Object o) {
        computeCurvePaths((Subscriber) o);
    }

    public void computeCurvePaths(Subscriber<? super SparseIntArray> subscriber) {

        long start = SystemClock.elapsedRealtime();

        Path curIncome = new Path();
        view.buildCurvePath(curIncome, 0, limit, true);
        subscriber.onNext(view.getPathPoints(curIncome));
        // The reset clears the first curve from the reused Path before the second curve is built.
        curIncome.reset();
        view.buildCurvePath(curIncome, 0, limit, false);
        subscriber.onNext(view.getPathPoints(curIncome));
        long cost = SystemClock.elapsedRealtime() - start;
        view.logger.debug("calc Path point cost time -> %dms", cost);
        subscriber.onCompleted();
    }

}

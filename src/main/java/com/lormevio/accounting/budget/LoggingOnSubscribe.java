package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.utils.ChargeCalculator;

import java.sql.SQLException;

import rx.Observable;
import rx.Subscriber;

/**
 * Emits what load() reads, then completes; an SQLException is logged with the failure message and
 * passed to onError.
 */
abstract class LoggingOnSubscribe<T> implements Observable.OnSubscribe<T> {

    final ChargeCalculator logger;
    final String failure;
    final Context context;

    LoggingOnSubscribe(ChargeCalculator logger, String failure, Context context) {
        this.logger = logger;
        this.failure = failure;
        this.context = context;
    }

    @Override
    public void call(Subscriber<? super T> subscriber) {
        try {
            subscriber.onNext(load());
            subscriber.onCompleted();
        } catch (SQLException e) {
            logger.error(failure, e);
            subscriber.onError(e);
        }
    }

    DBHelper database() {
        return DBHelper.getInstance(context);
    }

    abstract T load() throws SQLException;
}

/*
 * Adapts a database read or write to an rx OnSubscribe: subclasses implement query, and call runs
 * it once with the shared DBHelper, emits the result and completes. The static helpers build the
 * common query shapes on top of it, all with string keys, and the DAOs also subclass it inline for
 * their own statements.
 */
package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.utils.Logger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Emits what query gives; a failure is logged and reaches onError, or emits the fallback.
 */
abstract class DatabaseQuery<T> implements Observable.OnSubscribe<T> {

    private final Logger helper;
    private final Context context;
    private final String failure;
    private final T fallback;

    DatabaseQuery(Logger helper, Context context, String failure) {
        this(helper, context, failure, null);
    }

    DatabaseQuery(Logger helper, Context context, String failure, T fallback) {
        this.helper = helper;
        // Only the application context is held, and it is what DBHelper.getInstance receives in
        // call.
        this.context = context.getApplicationContext();
        this.failure = failure;
        this.fallback = fallback;
    }

    /**
     * The rows whose column equals value and that are not deleted (operatortype 2).
     */
    static <T> Where<T, String> live(QueryBuilder<T, String> query, String column, Object value) throws SQLException {
        // Returns the Where rather than a result, so callers can add conditions with and() before
        // querying.
        return query.where().eq(column, value).and().ne("operatortype", 2);
    }

    /**
     * The user's rows whose iversion is above version, deleted ones included.
     */
    static <T> Observable<List<T>> since(Logger helper, Context context, String failure, final Class<T> table,
                                         final Object user, final long version) {
        return Observable.create(new DatabaseQuery<List<T>>(helper, context, failure) {
            @Override
            List<T> query(DBHelper dbHelper) throws SQLException {
                Dao<T, String> dao = dbHelper.getDao(table);
                // Deleted rows stay in, so a caller comparing versions also sees deletions; the
                // comparison is strictly greater, e.g. version 5 returns rows at 6 and above.
                return dao.queryBuilder().where().eq("cuserid", user).and().gt("iversion", version).query();
            }
        });
    }

    static <T> Observable<List<T>> liveRows(Logger helper, Context context, String failure, final Class<T> table,
                                            final String column, final Object value) {
        return Observable.create(new DatabaseQuery<List<T>>(helper, context, failure) {
            @Override
            List<T> query(DBHelper dbHelper) throws SQLException {
                Dao<T, String> dao = dbHelper.getDao(table);
                return live(dao.queryBuilder(), column, value).query();
            }
        });
    }

    static <T> Observable<T> liveRow(Logger helper, Context context, String failure, final Class<T> table,
                                     final String column, final Object value) {
        return Observable.create(new DatabaseQuery<T>(helper, context, failure) {
            @Override
            T query(DBHelper dbHelper) throws SQLException {
                Dao<T, String> dao = dbHelper.getDao(table);
                // queryForFirst yields null when nothing matches, and that null is emitted as the
                // value.
                return live(dao.queryBuilder(), column, value).queryForFirst();
            }
        });
    }

    /**
     * Override for a message built at failure time.
     */
    String failure() {
        // The message logged by call on failure; the constructor's text unless a subclass
        // overrides this.
        return failure;
    }

    abstract T query(DBHelper dbHelper) throws SQLException, ParseException;

    @Override
    public void call(Subscriber<? super T> subscriber) {
        T result;
        try {
            result = query(DBHelper.getInstance(context));
        } catch (SQLException | ParseException e) {
            helper.error(failure(), e);
            // Without a fallback the error ends the stream; the three-argument constructor always
            // takes this path.
            if (fallback == null) {
                subscriber.onError(e);
                return;
            }
            result = fallback;
        }
        // Only SQLException and ParseException are caught above; any other exception from query
        // propagates out of call before onNext.
        subscriber.onNext(result);
        subscriber.onCompleted();
    }
}

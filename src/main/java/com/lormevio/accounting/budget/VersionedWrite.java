/*
 * Runs one database write as an RxJava Func1 that takes the user's current data version and
 * returns the write's result. call() holds the given lock, gets the DBHelper instance and runs
 * write() either directly or inside an ORMLite transaction. On SQLException it logs failure() and
 * returns the fallback, or rethrows the exception wrapped in RuntimeException when the fallback is
 * null. The update factory covers the case of stamping one sync row and updating it.
 */
package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.SyncEntity;
import com.lormevio.accounting.utils.Logger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.Date;
import java.util.concurrent.Callable;

import rx.functions.Func1;

/**
 * Maps the user's data version to a write under the lock; a null fallback rethrows failures.
 */
abstract class VersionedWrite<T> implements Func1<Long, T> {

    private final Logger helper;
    private final Context context;
    private final Object lock;
    private final boolean inTransaction;
    private final String failure;
    private final T fallback;

    VersionedWrite(Logger helper, Context context, Object lock, boolean inTransaction, String failure,
                   T fallback) {
        this.helper = helper;
        // The application context is kept so the instance holds no reference to a shorter-lived
        // Activity.
        this.context = context.getApplicationContext();
        this.lock = lock;
        this.inTransaction = inTransaction;
        this.failure = failure;
        this.fallback = fallback;
    }

    /**
     * Moves a row one version past the given one, so version 7 stamps 8, together with the
     * operation type and the write time.
     */
    static void stamp(SyncEntity row, long version, int operationType, Date date) {
        row.setVersion(version + 1);
        row.setOperationType(operationType);
        row.setUpdateTime(date);
    }

    static <T extends SyncEntity> VersionedWrite<Integer> update(Logger helper, Context context,
                                                                  final Class<T> table, final T row,
                                                                  final int operationType, String failure) {
        // The table's Class object serves as the lock, so updates of the same table made through
        // this factory run one at a time; there is no transaction, and the fallback 0 turns a
        // failure into zero rows updated.
        return new VersionedWrite<Integer>(helper, context, table, false, failure, 0) {
            @Override
            Integer write(DBHelper dbHelper, long version) throws SQLException {
                stamp(row, version, operationType, new Date());
                Dao<T, String> dao = dbHelper.getDao(table);
                return dao.update(row);
            }
        };
    }

    /**
     * Override for a message built at failure time.
     */
    String failure() {
        return failure;
    }

    abstract T write(DBHelper dbHelper, long version) throws SQLException;

    @Override
    public T call(final Long version) {
        synchronized (lock) {
            final DBHelper dbHelper = DBHelper.getInstance(context);
            try {
                if (!inTransaction) {
                    return write(dbHelper, version);
                }
                // ORMLite commits when write returns and rolls back its changes if it throws.
                return TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<T>() {
                    @Override
                    public T call() throws Exception {
                        return write(dbHelper, version);
                    }
                });
            } catch (SQLException e) {
                helper.error(failure(), e);
                // Null marks rethrow, so a write that needs null as a normal result cannot also
                // have a fallback.
                if (fallback == null) {
                    throw new RuntimeException(e);
                }
                return fallback;
            }
        }
    }
}

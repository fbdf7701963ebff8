/*
 * Keeps per-user state around the sync record: versions, reset and restore of a user's rows, and
 * counts. getUserVersion and getUserVersionByKey both go through loadVersion and differ only in
 * their log message. saveSyncRecord writes the record those reads return; it runs at once rather
 * than as an Observable, under a lock on UserSyncRecord.class. resetUserData and restoreUserData
 * each run inside one ORMLite transaction, so an exception part way rolls back all of that call's
 * writes.
 */
package com.lormevio.accounting.budget;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.accounting.dao.UserDataDao;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserBill;
import com.lormevio.accounting.db.UserSyncRecord;
import com.lormevio.accounting.utils.Logger;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * The user's data version: the version of the user's sync record, 0 without one.
 */
public class UserDataDaoImpl implements UserDataDao {

    /**
     * Shared by every DatabaseQuery here and by saveSyncRecord for error logging.
     */
    Logger helper = new Logger();

    /**
     * Sets iversion of the user's rows in each table back to version.
     */
    @Override
    public Observable<Boolean> resetUserData(Context context, final User user, final long version, final Class... classes) {
        return Observable.create(new DatabaseQuery<Boolean>(helper, context,
                "resetUserData failed ->" + user.getUserId(), false) {
            @Override
            Boolean query(final DBHelper dbHelper) throws SQLException {
                // An exception in any table's update rolls back the updates already made in
                // earlier tables.
                return TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        for (Class clazz : classes) {
                            // The table name comes from each class's table configuration, so every
                            // listed table needs iversion and cuserid columns. The version is
                            // bound as a string.
                            dbHelper.getDao(clazz).updateRaw("UPDATE " + DatabaseTableConfig.extractTableName(clazz)
                                    + " SET iversion = ? WHERE cuserid = ?", String.valueOf(version), user.getUserId());
                        }
                        // With no classes passed, nothing is changed and true is still returned.
                        return true;
                    }
                });
            }
        });
    }

    @Override
    public Observable<Boolean> restoreUserData(Context context, final User user, final List<FundAccount> funds,
                                               final List<UserBill> bills, final List<BooksType> types) {
        return Observable.create(new DatabaseQuery<Boolean>(helper, context,
                "restoreUserData failed ->" + user.getUserId(), false) {
            @Override
            Boolean query(final DBHelper dbHelper) throws SQLException {
                // Every row of all three lists is written in one transaction.
                return TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        // A null list is skipped, so passing null for any list is allowed.
                        if (funds != null) {
                            for (FundAccount fundAccount : funds) {
                                // Each row is tied to user before saving, whatever user it came
                                // with.
                                fundAccount.setUser(user);
                                // createOrUpdate lets a restore overwrite rows that already exist
                                // with the same id.
                                dbHelper.getFundAccountDao().createOrUpdate(fundAccount);
                            }
                        }
                        if (bills != null) {
                            for (UserBill userBill : bills) {
                                userBill.setUser(user);
                                dbHelper.getUserBillDao().createOrUpdate(userBill);
                            }
                        }
                        if (types != null) {
                            for (BooksType booksType : types) {
                                booksType.setUser(user);
                                dbHelper.getBooksTypeDao().createOrUpdate(booksType);
                            }
                        }
                        return true;
                    }
                });
            }
        });
    }

    @Override
    public Observable<Long> getUserVersion(Context context, String userId) {
        return loadVersion(context, userId, "getUserVersion failed ->");
    }

    @Override
    public Observable<Long> getUserVersionByKey(Context context, String userId) {
        return loadVersion(context, userId, "getUserVersion by key failed ->");
    }

    /**
     * Adds or updates the user's sync record with version and syncState.
     */
    @Override
    public int saveSyncRecord(Context context, User user, long version, int syncState) {
        // The lock serializes only callers in this process that also synchronize on
        // UserSyncRecord.class.
        synchronized (UserSyncRecord.class) {
            try {
                UserSyncRecord record = new UserSyncRecord(user.getUserId());
                record.setVersion(version);
                record.setSyncState(syncState);
                record.setUpdateTime(new Date());
                // The record is keyed by the user id, so each user has at most one sync record.
                // The return value is the number of lines changed.
                return DBHelper.getInstance(context.getApplicationContext()).getUserSyncRecordDao()
                        .createOrUpdate(record).getNumLinesChanged();
            } catch (SQLException e) {
                helper.error("addSyncRecord failed ->" + user.getUserId(), e);
                // Failure is reported as 0 changed lines and not thrown.
                return 0;
            }
        }
    }

    @Override
    public Observable<Integer> countByUser(Context context, final User user) {
        return Observable.create(new DatabaseQuery<Integer>(helper, context, "countBooks failed ->" + user.getUserId()) {
            @Override
            Integer query(DBHelper dbHelper) throws SQLException {
                // Counts the user's books types through live on the cuserid column. The long count
                // is narrowed to int.
                return (int) live(dbHelper.getBooksTypeDao().queryBuilder(), "cuserid", user).countOf();
            }
        });
    }

    @Override
    public Observable<UserSyncRecord> findByUserId(Context context, final String userId) {
        return Observable.create(new DatabaseQuery<UserSyncRecord>(helper, context, "findSyncRecord failed ->" + userId) {
            @Override
            UserSyncRecord query(DBHelper dbHelper) throws SQLException {
                // An empty id emits null without querying.
                return TextUtils.isEmpty(userId) ? null : dbHelper.getUserSyncRecordDao().queryForId(userId);
            }
        });
    }

    private Observable<Long> loadVersion(Context context, final String userId, String failure) {
        return Observable.create(new DatabaseQuery<Long>(helper, context, failure + userId) {
            @Override
            Long query(DBHelper dbHelper) throws SQLException {
                UserSyncRecord record = TextUtils.isEmpty(userId) ? null : dbHelper.getUserSyncRecordDao().queryForId(userId);
                // A user without a sync record gets version 0, and so does an empty id.
                return record == null ? 0L : record.getVersion();
            }
        });
    }
}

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
import com.lormevio.accounting.utils.ChargeCalculator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;

/**
 * The user's data version and the user-wide operations on the data. The version is kept in the
 * user's sync record (bk_user_sync); a user without one is at version 0. Every DAO that writes
 * takes its version here and stores version + 1 on the row.
 */
public class UserDataDaoImpl implements UserDataDao {

    ChargeCalculator helper = new ChargeCalculator();

    public UserDataDaoImpl() {
    }

    /**
     * Sets iversion of the user's rows in each given table back to id, so the next sync sends them
     * again. Passing no class resets nothing and gives true.
     */
    @Override
    public Observable<Boolean> resetUserData(Context context, final User user, final long id, final Class... classes) {
        final Context safeContext = context.getApplicationContext();
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                final DBHelper dbHelper = DBHelper.getInstance(safeContext);
                boolean result;
                try {
                    result = TransactionManager.callInTransaction(dbHelper.getConnectionSource(),
                            new Callable<Boolean>() {
                                @Override
                                public Boolean call() throws Exception {
                                    for (Class clazz : classes) {
                                        Dao dao = dbHelper.getDao(clazz);
                                        String table = DatabaseTableConfig.extractTableName(clazz);
                                        dao.updateRaw("UPDATE " + table + " SET iversion = ? WHERE cuserid = ?",
                                                String.valueOf(id), user.getUserId());
                                    }
                                    return true;
                                }
                            });
                } catch (SQLException e) {
                    helper.error("resetUserData failed ->" + user.getUserId(), e);
                    result = false;
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Writes the user's fund accounts, bills and books back, all in one transaction. A null list
     * is skipped; any failure rolls everything back and gives false.
     */
    @Override
    public Observable<Boolean> restoreUserData(Context context, final User user, final List<FundAccount> funds,
                                               final List<UserBill> bills, final List<BooksType> types) {
        final Context safeContext = context.getApplicationContext();
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                final DBHelper dbHelper = DBHelper.getInstance(safeContext);
                boolean result;
                try {
                    result = TransactionManager.callInTransaction(dbHelper.getConnectionSource(),
                            new Callable<Boolean>() {
                                @Override
                                public Boolean call() throws Exception {
                                    if (funds != null) {
                                        Dao<FundAccount, String> fundAccountDao = dbHelper.getFundAccountDao();
                                        for (FundAccount fundAccount : funds) {
                                            fundAccount.setUser(user);
                                            fundAccountDao.createOrUpdate(fundAccount);
                                        }
                                    }
                                    if (bills != null) {
                                        Dao<UserBill, String> userBillDao = dbHelper.getUserBillDao();
                                        for (UserBill userBill : bills) {
                                            userBill.setUser(user);
                                            userBillDao.createOrUpdate(userBill);
                                        }
                                    }
                                    if (types != null) {
                                        Dao<BooksType, String> booksTypeDao = dbHelper.getBooksTypeDao();
                                        for (BooksType booksType : types) {
                                            booksType.setUser(user);
                                            booksTypeDao.createOrUpdate(booksType);
                                        }
                                    }
                                    return true;
                                }
                            });
                } catch (SQLException e) {
                    helper.error("restoreUserData failed ->" + user.getUserId(), e);
                    result = false;
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * The data version of the user whose id is name: the version of the user's sync record, 0
     * when there is none.
     */
    @Override
    public Observable<Long> getUserIdByName(Context context, final String name) {
        final Context safeContext = context.getApplicationContext();
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                try {
                    subscriber.onNext(loadVersion(safeContext, name));
                    subscriber.onCompleted();
                } catch (SQLException e) {
                    helper.error("getUserVersion failed ->" + name, e);
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * The same version as getUserIdByName, looked up by the user's key (cuserid).
     */
    @Override
    public Observable<Long> getUserIdByKey(Context context, final String userToken) {
        final Context safeContext = context.getApplicationContext();
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                try {
                    subscriber.onNext(loadVersion(safeContext, userToken));
                    subscriber.onCompleted();
                } catch (SQLException e) {
                    helper.error("getUserVersion by key failed ->" + userToken, e);
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Adds or updates the user's sync record with version id, the state given in year and the
     * current time. Returns the number of rows written, 0 on failure.
     */
    @Override
    public int countByUserSince(Context context, User user, long id, int year) {
        synchronized (UserSyncRecord.class) {
            try {
                DBHelper dbHelper = DBHelper.getInstance(context.getApplicationContext());
                UserSyncRecord record = new UserSyncRecord(user.getUserId());
                record.setVersion(id);
                record.setSyncState(year);
                record.setUpdateTime(new Date());
                return dbHelper.getUserSyncRecordDao().createOrUpdate(record).getNumLinesChanged();
            } catch (SQLException e) {
                helper.error("addSyncRecord failed ->" + user.getUserId(), e);
                return 0;
            }
        }
    }

    /**
     * The number of the user's books that are not deleted.
     */
    @Override
    public Observable<Integer> countByUser(Context context, final User user) {
        final Context safeContext = context.getApplicationContext();
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                try {
                    DBHelper dbHelper = DBHelper.getInstance(safeContext);
                    long count = dbHelper.getBooksTypeDao().queryBuilder().where()
                            .eq("cuserid", user).and()
                            .ne("operatortype", 2)
                            .countOf();
                    subscriber.onNext((int) count);
                    subscriber.onCompleted();
                } catch (SQLException e) {
                    helper.error("countBooks failed ->" + user.getUserId(), e);
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Reads the version of the user's sync record; 0 for an empty id or a user without a record.
     */
    private long loadVersion(Context context, String userId) throws SQLException {
        if (TextUtils.isEmpty(userId)) {
            return 0L;
        }
        UserSyncRecord record = DBHelper.getInstance(context).getUserSyncRecordDao().queryForId(userId);
        return record == null ? 0L : record.getVersion();
    }
}

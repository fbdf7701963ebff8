/*
 * Stores a user's fund accounts through rx Observables. Reads run as DatabaseQuery subclasses that
 * leave out soft-deleted rows, except the since-version read for sync. Single inserts and updates
 * first check through FundAccountNameExistsOnSubscribe whether the user already has the name, and
 * write only if not, stamping the user's version from UserDataDao. Bulk inserts add their new
 * rows, and merges apply theirs, inside one ORMLite transaction under the FundAccount.class lock,
 * so a failure rolls that whole batch back.
 */
package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.dao.FundAccountDao;
import com.lormevio.accounting.dao.UserDataDao;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.utils.Logger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func1;

/**
 * The fund accounts (bk_fund_account); a name may be used once per user.
 */
public class FundAccountDaoImpl implements FundAccountDao {

    /**
     * Logs failures and refused names.
     */
    Logger logger = new Logger();

    private UserDataDao source;

    public FundAccountDaoImpl(UserDataDao source) {
        this.source = source;
    }

    @Override
    public Observable<FundAccount> findFirst(Context context) {
        return Observable.create(new DatabaseQuery<FundAccount>(logger, context, "getFirstFundAccount failed") {
            @Override
            FundAccount query(DBHelper dbHelper) throws SQLException {
                // No user filter: the lowest-ordered live account of any user, or null when none
                // is live.
                return dbHelper.getFundAccountDao().queryBuilder().orderBy("iorder", true).where().ne("operatortype", 2)
                        .queryForFirst();
            }
        });
    }

    @Override
    public Observable<List<FundAccount>> findByUser(Context context, final User user) {
        return Observable.create(new DatabaseQuery<List<FundAccount>>(logger, context, "getUserFundAccounts failed") {
            @Override
            List<FundAccount> query(DBHelper dbHelper) throws SQLException {
                // Live accounts of this one user, by iorder ascending.
                return live(dbHelper.getFundAccountDao().queryBuilder().orderBy("iorder", true), "cuserid", user).query();
            }
        });
    }

    /**
     * Adds new accounts; stored ones take only their new order.
     */
    @Override
    public Observable<Integer> insertAll(Context context, final List<FundAccount> fundAccounts) {
        // An empty or null list emits 0 without asking for a version or touching the database.
        if (fundAccounts == null || fundAccounts.size() == 0) {
            return Observable.just(0);
        }
        final Context safeContext = context.getApplicationContext();
        // The version comes from the first account's user and is stamped on every new account in
        // the list.
        return source.getUserVersion(safeContext, fundAccounts.get(0).getUserId()).map(new Func1<Long, Integer>() {
            @Override
            public Integer call(Long version) {
                // Shares the lock with merge, so a bulk insert and a merge never interleave.
                synchronized (FundAccount.class) {
                    List<FundAccount> stored = new ArrayList<FundAccount>();
                    int added;
                    try {
                        // On a failed transaction no account was added, so 0 is emitted and the
                        // stored accounts are not updated either.
                        added = addMissingAccounts(safeContext, fundAccounts, stored, version);
                    } catch (SQLException e) {
                        logger.error("addFundAccounts failed", e);
                        return 0;
                    }
                    // Adds the added count to what the update of the already stored accounts
                    // returns, e.g. three accounts of which two are new give 2 plus that result.
                    return added + (Integer) new UpdateFundAccountVersionsFunc(FundAccountDaoImpl.this, safeContext,
                            stored).call(version);
                }
            }
        });
    }

    @Override
    public Observable<FundAccount> findByUserAndName(Context context, final User user, final String fundName) {
        return Observable.create(new DatabaseQuery<FundAccount>(logger, context, "getFundAccountByName failed ->" + fundName) {
            @Override
            FundAccount query(DBHelper dbHelper) throws SQLException {
                // Chains the name test onto the live user filter; only the first match is emitted,
                // null when the name is free.
                return live(dbHelper.getFundAccountDao().queryBuilder(), "cuserid", user).and().eq("cacctname", fundName)
                        .queryForFirst();
            }
        });
    }

    @Override
    public Observable<List<FundAccount>> findByUserSince(Context context, User user, long version) {
        // Includes deleted accounts, so sync also learns of deletions.
        return DatabaseQuery.since(logger, context, "getSyncFundAccounts failed -> ", FundAccount.class, user, version);
    }

    @Override
    public Observable<List<FundAccount>> findAll(Context context) {
        return Observable.create(new DatabaseQuery<List<FundAccount>>(logger, context, "getAllFundAccounts failed") {
            @Override
            List<FundAccount> query(DBHelper dbHelper) throws SQLException {
                // Live accounts of every user, by iorder ascending.
                return dbHelper.getFundAccountDao().queryBuilder().orderBy("iorder", true).where().ne("operatortype", 2)
                        .query();
            }
        });
    }

    @Override
    public Observable<Boolean> update(Context context, FundAccount fundAccount) {
        return save(context, fundAccount, 1, "modifyFundAccount refused, name exists ->%s").map(new Func1<Integer, Boolean>() {
            @Override
            public Boolean call(Integer rows) {
                // save emits 0 both for a taken name and when no row was updated, so either gives
                // false.
                return rows > 0;
            }
        });
    }

    @Override
    public Observable<Integer> insert(Context context, FundAccount fundAccount) {
        // Emits the rows written, 0 when the name is taken.
        return save(context, fundAccount, 0, "addFundAccount refused, name exists ->%s");
    }

    @Override
    public Observable<FundAccount> findByUserAndKey(Context context, final User user, final String key) {
        return Observable.create(new DatabaseQuery<FundAccount>(logger, context, "getFundAccount failed ->" + key) {
            @Override
            FundAccount query(DBHelper dbHelper) throws SQLException {
                // Matching the user as well means another user's key gives null.
                return live(dbHelper.getFundAccountDao().queryBuilder(), "cfundid", key).and().eq("cuserid", user)
                        .queryForFirst();
            }
        });
    }

    @Override
    public boolean merge(Context context, List<FundAccount> accounts, long userVersion, long syncVersion) {
        // Nothing to merge counts as success.
        if (accounts == null || accounts.size() == 0) {
            return true;
        }
        final Context safeContext = context.getApplicationContext();
        synchronized (FundAccount.class) {
            DBHelper dbHelper = DBHelper.getInstance(safeContext);
            try {
                // The callable's Boolean is the result; an SQLException from it rolls the
                // transaction back and is logged, and then false is returned.
                return (Boolean) TransactionManager.callInTransaction(dbHelper.getConnectionSource(),
                        new MergeFundAccountTask(this, dbHelper, syncVersion, userVersion, accounts));
            } catch (SQLException e) {
                logger.error("mergeFundAccount failed", e);
            }
        }
        return false;
    }

    private void restoreUser(FundAccount fundAccount) {
        // Only an account whose user object is missing is changed, through restoreForeignId; null
        // accounts are ignored.
        if (fundAccount != null && fundAccount.getUser() == null) {
            fundAccount.restoreForeignId();
        }
    }

    /**
     * Writes the account unless another account of the user has its name (then 0).
     */
    private Observable<Integer> save(Context context, final FundAccount fundAccount, final int operationType,
                                     final String refusal) {
        final Context safeContext = context.getApplicationContext();
        // Done before the name check and the write, so both run on the account as restored.
        restoreUser(fundAccount);
        Observable<Boolean> nameExists = Observable.create(
                new FundAccountNameExistsOnSubscribe(this, safeContext, fundAccount));
        return nameExists.flatMap(new Func1<Boolean, Observable<Integer>>() {
            @Override
            public Observable<Integer> call(Boolean exists) {
                // The account name is passed along with the refusal text, which holds a %s for it.
                if (exists) {
                    logger.info(refusal, fundAccount.getAccountName());
                    return Observable.just(0);
                }
                return source.getUserVersion(safeContext, fundAccount.getUserId()).map(new VersionedWrite<Integer>(
                        logger, safeContext, FundAccount.class, false, "saveFundAccount failed ->" + fundAccount.getFundId(), 0) {
                    @Override
                    Integer write(DBHelper dbHelper, long version) throws SQLException {
                        Dao<FundAccount, String> dao = dbHelper.getFundAccountDao();
                        VersionedWrite.stamp(fundAccount, version, operationType, new Date());
                        // Inserts use createOrUpdate, so an account whose key is already stored is
                        // updated rather than failing; updates use update, which gives 0 when the
                        // key is not stored.
                        if (operationType == 0) {
                            return dao.createOrUpdate(fundAccount).getNumLinesChanged();
                        }
                        return dao.update(fundAccount);
                    }
                });
            }
        });
    }

    private int addMissingAccounts(Context context, final List<FundAccount> fundAccounts,
                                   final List<FundAccount> stored, final long version) throws SQLException {
        // Runs inside insertAll's FundAccount.class lock; stored is filled as a second result for
        // the caller.
        final DBHelper dbHelper = DBHelper.getInstance(context);
        return TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                Dao<FundAccount, String> dao = dbHelper.getFundAccountDao();
                Date date = new Date();
                int added = 0;
                for (FundAccount fundAccount : fundAccounts) {
                    if (fundAccount.getFundId() == null) {
                        // Rolls the whole batch back: an account cannot be stored without its key.
                        throw new SQLException("fund account without cfundid ->" + fundAccount.getAccountName());
                    }
                    // An existing key is not overwritten; the account is handed back through
                    // stored for the order update.
                    if (dao.idExists(fundAccount.getFundId())) {
                        stored.add(fundAccount);
                        continue;
                    }
                    restoreUser(fundAccount);
                    // Every account created here gets operation type 0 and the same version and
                    // date.
                    VersionedWrite.stamp(fundAccount, version, 0, date);
                    added += dao.create(fundAccount);
                }
                return added;
            }
        });
    }
}

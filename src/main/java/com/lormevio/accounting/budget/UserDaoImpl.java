/*
 * Reads and writes user rows through the user DAO of DBHelper, handing results back as RxJava
 * Observables. Most lookups are DatabaseQuery subscriptions. The current user is resolved by
 * reading the "userId" preference at subscription time and passing it to loadUser, which findById
 * also uses. loadUser returns null for an empty id, a missing row, or operation type 2. isLoggedIn
 * builds on findCurrent, and insert stamps the user with the version from UserDataDao before
 * saving.
 */
package com.lormevio.accounting.budget;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lormevio.accounting.dao.UserDao;
import com.lormevio.accounting.dao.UserDataDao;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.utils.Logger;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * The users (bk_user); lookups skip deleted rows and emit null when none matches.
 */
public class UserDaoImpl implements UserDao {

    /**
     * Shared by every DatabaseQuery built here and by findCurrent for error logging.
     */
    Logger helper = new Logger();

    private UserDataDao source;

    public UserDaoImpl(UserDataDao source) {
        this.source = source;
    }

    @Override
    public Observable<Boolean> isLoggedIn(Context context) {
        return findCurrent(context).map(new Func1<User, Boolean>() {
            @Override
            public Boolean call(User user) {
                // True only when a live user exists and is registered. No current user gives
                // false, not an error.
                return user != null && user.isUserRegistered();
            }
        });
    }

    @Override
    public Observable<User> findDefault(Context context) {
        return Observable.create(new DatabaseQuery<User>(helper, context, "findDefaultUser failed") {
            @Override
            User query(DBHelper dbHelper) throws SQLException {
                // Picks the oldest-written user whose cregisterstate is 0.
                return live(dbHelper.getUserDao().queryBuilder().orderBy("cwritedate", true), "cregisterstate", 0)
                        .queryForFirst();
            }
        });
    }

    @Override
    public Observable<User> findByAccount(Context context, final String account) {
        return Observable.create(new DatabaseQuery<User>(helper, context, "findUserByAccount failed ->" + account) {
            @Override
            User query(DBHelper dbHelper) throws SQLException {
                // An empty account emits null without querying.
                if (TextUtils.isEmpty(account)) {
                    return null;
                }
                return live(dbHelper.getUserDao().queryBuilder(), "cmobileno", account).queryForFirst();
            }
        });
    }

    @Override
    public Observable<Void> insert(Context context, @NonNull final User user) {
        return source.getUserVersion(context, user.getUserId()).map(new VersionedWrite<Void>(helper, context,
                User.class, false, "insert user failed ->" + user.getUserId(), null) {
            @Override
            Void write(DBHelper dbHelper, long version) throws SQLException {
                VersionedWrite.stamp(user, version, 0, new Date());
                // createOrUpdate overwrites an existing row with the same id instead of failing.
                dbHelper.getUserDao().createOrUpdate(user);
                return null;
            }
        });
    }

    /**
     * The user whose id is stored under the "userId" preference.
     */
    @Override
    public Observable<User> findCurrent(Context context) {
        // The application context is captured instead of the caller's, so the subscription does
        // not hold on to the caller's context.
        final Context safeContext = context.getApplicationContext();
        return Observable.create(new Observable.OnSubscribe<User>() {
            @Override
            public void call(Subscriber<? super User> subscriber) {
                // The preference is read on each subscription, so a user switch shows up on the
                // next subscribe.
                String userId = PreferenceManager.getDefaultSharedPreferences(safeContext).getString("userId", null);
                try {
                    subscriber.onNext(loadUser(DBHelper.getInstance(safeContext), userId));
                    subscriber.onCompleted();
                } catch (SQLException e) {
                    // On an SQL error onError is sent and onCompleted is not.
                    helper.error("findCurrentUser failed ->" + userId, e);
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<List<User>> findAll(Context context) {
        return Observable.create(new DatabaseQuery<List<User>>(helper, context, "findAllUsers failed") {
            @Override
            List<User> query(DBHelper dbHelper) throws SQLException {
                // This filters only operatortype 2, with no user or register-state condition.
                return dbHelper.getUserDao().queryBuilder().where().ne("operatortype", 2).query();
            }
        });
    }

    /**
     * The user's own row when its iversion is above version, deleted or not.
     */
    @Override
    public Observable<List<User>> findUsersSince(Context context, User user, long version) {
        // Only the user's own id is passed, so other users' rows are not part of the result.
        return DatabaseQuery.since(helper, context, "getSyncUsers failed ->" + user.getUserId(), User.class,
                user.getUserId(), version);
    }

    @Override
    public Observable<User> findById(Context context, final String userId) {
        return Observable.create(new DatabaseQuery<User>(helper, context, "findUser failed ->" + userId) {
            @Override
            User query(DBHelper dbHelper) throws SQLException {
                return loadUser(dbHelper, userId);
            }
        });
    }

    @Override
    public boolean merge(Context context, List<User> users) {
        // Users are merged with user version 0 and a null sync version.
        return MergeTask.merge(context, helper, User.class, users, 0, null, "mergeUser success", "mergeUsers failed");
    }

    private static User loadUser(DBHelper dbHelper, String userId) throws SQLException {
        // An empty id skips the query. A row with operation type 2 is treated as absent.
        User user = TextUtils.isEmpty(userId) ? null : dbHelper.getUserDao().queryForId(userId);
        return user == null || user.getOperationType() == 2 ? null : user;
    }
}

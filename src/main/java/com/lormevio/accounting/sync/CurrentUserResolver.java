/*
 * Resolves the user for the sync chain. A user passed in is used as is. Otherwise the default
 * local user is found or created, and its id is saved under "userId". Creating one chains three
 * inserts (user, default book, default fund account), each started only after the one before it
 * emits. checkInserted turns a null or zero row count into an IllegalStateException, which ends
 * the Observable with an error.
 */
package com.lormevio.accounting.sync;

import android.content.Context;

import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.dao.UserDao;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.utils.Logger;
import com.lormevio.accounting.utils.PrefUtils;

import java.util.UUID;

import rx.Observable;
import rx.functions.Func1;

/** The user found by the stored id; else the local user, whose id is then stored as "userId". */
class CurrentUserResolver implements Func1<User, Observable<User>> {
    final UserDao dao;
    final Context context;

    CurrentUserResolver(UserDao dao, Context context) {
        this.dao = dao;
        this.context = context;
    }

    @Override
    public Observable<User> call(User user) {
        // A given user passes straight through, and the preference is left alone.
        if (user != null) {
            return Observable.just(user);
        }
        return findOrCreateLocalUser(dao, context).map(new Func1<User, User>() {
            @Override
            public User call(User localUser) {
                // Runs for both a found and a newly created local user.
                PrefUtils.putString(context, "userId", localUser.getUserId());
                return localUser;
            }
        });
    }

    /** The local user; else a new one, emitted once it and its default book and fund account are stored. */
    static Observable<User> findOrCreateLocalUser(final UserDao dao, final Context context) {
        return dao.findDefault(context).flatMap(new Func1<User, Observable<User>>() {
            @Override
            public Observable<User> call(User localUser) {
                // A new user is created only when findDefault emits null.
                return localUser != null ? Observable.just(localUser) : createLocalUser(dao, context);
            }
        });
    }

    private static Observable<User> createLocalUser(UserDao dao, final Context context) {
        // Random UUIDs become the user, book and fund account ids.
        final User user = new User(UUID.randomUUID().toString());
        // 0 means not registered; RegisterPwdActivity later sets 1.
        user.setRegisterState(0);
        final BooksType book = new BooksType();
        book.setBooksId(UUID.randomUUID().toString());
        book.setName("日常账本");
        book.setUser(user);
        // Book and user refer to each other before any insert.
        user.setBooksType(book);
        final FundAccount fundAccount = new FundAccount();
        fundAccount.setFundId(UUID.randomUUID().toString());
        fundAccount.setAccountName("现金");
        fundAccount.setColor("");
        fundAccount.setOrder(1);
        fundAccount.setUser(user);
        final DaoProvider provider = DaoProvider.getInstance();
        // The user insert must emit before the book insert starts, and the book before the fund
        // account. An error at any step skips the later steps.
        return dao.insert(context, user).flatMap(new Func1<Void, Observable<Integer>>() {
            @Override
            public Observable<Integer> call(Void ignored) {
                return provider.getBooksTypeDao().insert(context, book);
            }
        }).flatMap(new Func1<Integer, Observable<Integer>>() {
            @Override
            public Observable<Integer> call(Integer books) {
                // A failed book insert stops the chain before the fund account; the user row
                // already inserted stays.
                checkInserted(books, "default book", user);
                return provider.getFundAccountDao().insert(context, fundAccount);
            }
        }).map(new Func1<Integer, User>() {
            @Override
            public User call(Integer funds) {
                checkInserted(funds, "default fund account", user);
                new Logger().info("local user created ->%s", user.getUserId());
                return user;
            }
        });
    }

    private static void checkInserted(Integer rows, String what, User user) {
        // Null or 0 rows means failure; any other count passes.
        if (rows == null || rows == 0) {
            throw new IllegalStateException("add " + what + " failed ->" + user.getUserId());
        }
    }
}

/*
 * Test helpers that write users, fund accounts and charges with DBHelper, build dates, and swap
 * the Rx schedulers. user() has to run first, since accounts and charges point at a user and its
 * current book. charge() looks up its bill type by id, so that id must already be in the database.
 * immediateSchedulers and resetSchedulers go around a test as a pair. serve starts a local server
 * and stores its url under the key the app is given in StartApp.
 */
package com.lormevio.accounting;

import android.content.Context;

import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.utils.PrefUtils;
import com.lormevio.stubs.SyncServerStub;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import rx.Scheduler;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * Rows the tests start from, written straight through DBHelper.
 */
public final class Fixtures {

    private Fixtures() {
    }

    /** A user with its own current book. */
    public static User user(Context context, String userId) throws Exception {
        // The book is stored before the user, and each points at the other. The book id comes from
        // the user id, so "u1" gets "u1-book", which DaoProviderTest checks.
        DBHelper helper = DBHelper.getInstance(context);
        User user = new User(userId);
        BooksType book = new BooksType();
        book.setBooksId(userId + "-book");
        book.setName("daily");
        book.setUser(user);
        helper.getBooksTypeDao().create(book);
        user.setBooksType(book);
        helper.getUserDao().create(user);
        return user;
    }

    public static FundAccount fundAccount(Context context, User user, String fundId, String name) throws Exception {
        FundAccount account = new FundAccount();
        account.setFundId(fundId);
        account.setAccountName(name);
        account.setUser(user);
        DBHelper.getInstance(context).getFundAccountDao().create(account);
        return account;
    }

    /** A charge of the seeded bill type billId on the given day. */
    public static UserCharge charge(Context context, User user, FundAccount account, String billId, double money,
            Date date) throws Exception {
        DBHelper helper = DBHelper.getInstance(context);
        // The id joins bill type, amount, time and a random number. Two charges with equal values
        // at the same instant still get distinct ids, e.g. "1001-12.0-<millis>-0.53…".
        UserCharge charge = new UserCharge(billId + "-" + money + "-" + date.getTime() + "-" + Math.random());
        charge.setBillType(helper.getBillTypeDao().queryForId(billId));
        charge.setMoney(money);
        charge.setDate(date);
        charge.setUser(user);
        // The charge goes into the user's current book, the one user() created.
        charge.setBooksType(user.getBooksType());
        charge.setFundAccount(account);
        helper.getUserChargeDao().create(charge);
        return charge;
    }

    /** The day as the database stores it, yyyy-MM-dd. */
    public static String format(Date date) {
        // The formatter uses the default time zone, so the string matches the local calendar day
        // of the date.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /** Today moved by the given number of days. */
    public static Date daysFromNow(int days) {
        Calendar calendar = Calendar.getInstance();
        // Only the date moves; the time of day is kept. -3 at 14:00 gives 14:00 three days
        // earlier, rolling over month and year ends.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /** Runs the io and main-thread work of the screens on the calling thread; undone by resetSchedulers. */
    public static void immediateSchedulers() {
        // Every io() scheduler RxJava hands out is replaced, so subscribeOn(Schedulers.io()) runs
        // on the calling thread.
        RxJavaHooks.setOnIOScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return Schedulers.immediate();
            }
        });
        // Reset comes first because RxAndroidPlugins refuses a second schedulers hook once one is
        // registered.
        RxAndroidPlugins.getInstance().reset();
        RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
            @Override
            public Scheduler getMainThreadScheduler() {
                return Schedulers.immediate();
            }
        });
    }

    /** Starts server with handler under path and points the "server_url" setting at it. */
    public static void serve(Context context, SyncServerStub server, String path, HttpHandler handler)
            throws IOException {
        // The server is started before mounting and before its url is stored.
        server.start();
        server.mount(path, handler);
        // Stored under "server_url", the same key StartApp writes before launching the app.
        PrefUtils.putString(context, "server_url", server.getUrl());
    }

    public static void resetSchedulers() {
        // Clears the io hook along with any other RxJava hooks, then the main-thread hook, so
        // later tests run on real schedulers.
        RxJavaHooks.reset();
        RxAndroidPlugins.getInstance().reset();
    }
}

package com.lormevio.accounting.sync;

import android.content.Context;

import com.lormevio.accounting.dao.UserDao;
import com.lormevio.accounting.db.User;

import rx.Observable;
import rx.functions.Func1;

/** Loads the resolved user as stored, so its book comes filled; the user as resolved when not found. */
class CurrentUserLoader implements Func1<User, Observable<User>> {
    final UserDao dao;
    final Context context;

    CurrentUserLoader(UserDao dao, Context context) {
        this.dao = dao;
        this.context = context;
    }

    @Override
    public Observable<User> call(final User user) {
        return dao.findById(context, user.getUserId()).map(new Func1<User, User>() {
            @Override
            public User call(User stored) {
                return stored != null ? stored : user;
            }
        });
    }
}

/*
 * On logout, logs the outgoing user's id, or null without a user, and switches the stream to the
 * local user that CurrentUserResolver finds or creates.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.dao.UserDao;
import com.lormevio.accounting.db.User;

import rx.Observable;
import rx.functions.Func1;

class LogoutUserMapper implements Func1<User, Observable<User>> {
    final SyncService service;
    final UserDao dao;

    LogoutUserMapper(SyncService service, UserDao dao) {
        this.service = service;
        this.dao = dao;
    }

    @Override
    public Observable<User> call(User user) {
        service.logger.info("logout user ->%s", user == null ? null : user.getUserId());
        return CurrentUserResolver.findOrCreateLocalUser(dao, service.getApplicationContext());
    }
}

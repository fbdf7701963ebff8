package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.db.AccountRemind;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.utils.Logger;

import java.sql.SQLException;
import java.util.List;

class AccountRemindsByUserLoader extends LoggingOnSubscribe<List<AccountRemind>> {

    final User user;

    AccountRemindsByUserLoader(AccountRemindRepository owner, Context context, User user) {
        super(new Logger(), "getAccountReminds failed -> ", context);
        this.user = user;
    }

    @Override
    List<AccountRemind> load() throws SQLException {
        return database().getAccountRemindDao().queryBuilder().where().eq("cuserid", user).query();
    }
}

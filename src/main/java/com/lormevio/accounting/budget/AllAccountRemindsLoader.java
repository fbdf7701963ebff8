package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.db.AccountRemind;
import com.lormevio.accounting.utils.Logger;

import java.sql.SQLException;
import java.util.List;

class AllAccountRemindsLoader extends LoggingOnSubscribe<List<AccountRemind>> {

    AllAccountRemindsLoader(AccountRemindRepository owner, Context context) {
        super(new Logger(), "getAllAccountReminds failed -> ", context);
    }

    @Override
    List<AccountRemind> load() throws SQLException {
        return database().getAccountRemindDao().queryForAll();
    }
}

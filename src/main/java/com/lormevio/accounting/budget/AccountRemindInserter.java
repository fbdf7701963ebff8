package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.db.AccountRemind;
import com.lormevio.accounting.utils.Logger;

import java.sql.SQLException;
import java.util.Date;

/**
 * Writes a reminder stamped with the current time, replacing the row of its id, and emits the
 * number of rows written.
 */
class AccountRemindInserter extends LoggingOnSubscribe<Integer> {

    final AccountRemind accountRemind;

    AccountRemindInserter(AccountRemindRepository owner, Context context, AccountRemind accountRemind) {
        super(new Logger(), "addAccountRemind failed -> ", context);
        this.accountRemind = accountRemind;
    }

    @Override
    Integer load() throws SQLException {
        accountRemind.setUpdateTime(new Date());
        return database().getAccountRemindDao().createOrUpdate(accountRemind).getNumLinesChanged();
    }
}

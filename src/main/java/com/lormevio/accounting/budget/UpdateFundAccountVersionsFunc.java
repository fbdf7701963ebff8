/*
 * Maps a Long version to the number of fund accounts in its list by running
 * UpdateFundAccountsCallable in one database transaction on the DBHelper's connection source.
 * ORMLite's TransactionManager commits only if the callable returns normally and rolls back when
 * it throws.
 */
package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.List;

import rx.functions.Func1;

class UpdateFundAccountVersionsFunc implements Func1 {

    final FundAccountDaoImpl owner;
    final Context context;
    final List fundAccounts;

    UpdateFundAccountVersionsFunc(FundAccountDaoImpl owner, Context context, List fundAccounts) {
        this.owner = owner;
        this.context = context;
        this.fundAccounts = fundAccounts;
    }

    @Override
    public Object call(Object o) {
        return updateFundAccountVersions((Long) o);
    }

    public Integer updateFundAccountVersions(Long version) {
        DBHelper dbHelper = DBHelper.getInstance(context);
        try {
            return (Integer) TransactionManager.callInTransaction(dbHelper.getConnectionSource(),
                    new UpdateFundAccountsCallable(this, dbHelper, version));
        } catch (SQLException e) {
            // Func1.call cannot throw the checked SQLException, so it is rethrown wrapped in a
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }
}

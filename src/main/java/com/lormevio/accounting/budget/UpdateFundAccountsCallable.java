/*
 * For each listed fund account that has a stored row, sets that row's update time, operation type
 * 1, version + 1 and the incoming order, then returns the size of the list. It reads the list
 * through its owner, which runs this callable inside a transaction.
 */
package com.lormevio.accounting.budget;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.j256.ormlite.dao.Dao;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

class UpdateFundAccountsCallable implements Callable {

    final UpdateFundAccountVersionsFunc owner;
    final DBHelper dbHelper;
    final Long version;

    UpdateFundAccountsCallable(UpdateFundAccountVersionsFunc owner, DBHelper dbHelper, Long version) {
        this.owner = owner;
        this.dbHelper = dbHelper;
        this.version = version;
    }

    @Override
    public Object call() throws Exception {
        return updateAccounts();
    }

    public Integer updateAccounts() throws Exception {
        // One Date serves the whole batch, so all updated rows share the same update time.
        Date date = new Date();
        Dao<FundAccount, String> fundAccountDao = dbHelper.getFundAccountDao();

        for (FundAccount fundAccount : (List<FundAccount>) owner.fundAccounts) {
            // The stored row is changed rather than the incoming object, so only the order comes
            // from the incoming account; accounts with no stored row are skipped.
            FundAccount old = fundAccountDao.queryForId(fundAccount.getFundId());
            if (old != null) {
                old.setUpdateTime(date);
                old.setOperationType(1);
                // Example: a version of 10 writes 11 to every updated row.
                old.setVersion(version + 1);
                old.setOrder(fundAccount.getOrder());
                fundAccountDao.update(old);
            }
        }

        // Counts every listed account, including those skipped because no stored row exists.
        return owner.fundAccounts.size();
    }
}

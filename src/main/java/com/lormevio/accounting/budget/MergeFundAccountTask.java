/*
 * Merges a list of incoming fund accounts into the local fund-account table and returns true.
 * First, every local row whose iversion exceeds newVersion is set to oldVersion + 1. Then each
 * incoming account is created when no local row has its id, or overwrites the local row under the
 * rules below. Any DAO exception propagates out of call().
 */
package com.lormevio.accounting.budget;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.util.List;
import java.util.concurrent.Callable;

class MergeFundAccountTask implements Callable {

    final FundAccountDaoImpl owner;
    final DBHelper dbHelper;
    final long oldVersion;
    final long newVersion;
    final List fundAccounts;

    MergeFundAccountTask(FundAccountDaoImpl owner, DBHelper dbHelper, long oldVersion, long newVersion, List fundAccounts) {
        this.owner = owner;
        this.dbHelper = dbHelper;
        this.oldVersion = oldVersion;
        this.newVersion = newVersion;
        this.fundAccounts = fundAccounts;
    }

    @Override
    public Object call() throws Exception {
        return mergeFundAccounts();
    }

    public Boolean mergeFundAccounts() throws Exception {
        Dao<FundAccount, String> fundAccountDao = dbHelper.getFundAccountDao();
        UpdateBuilder<FundAccount, String> updateBuilder = fundAccountDao.updateBuilder();
        // Example: with oldVersion 4 and newVersion 9, a local row at iversion 12 becomes 5 and a
        // row at 9 keeps 9.
        updateBuilder.updateColumnValue("iversion", oldVersion + 1);
        updateBuilder.where().gt("iversion", newVersion);
        updateBuilder.update();

        for (FundAccount fundAccount : (List<FundAccount>) fundAccounts) {
            fundAccount.restoreForeignId();

            FundAccount old = fundAccountDao.queryForId(fundAccount.getFundId());
            if (old == null) {
                // An incoming account with no local row is created unchanged.
                fundAccountDao.create(fundAccount);
                continue;
            }

            // accounts deleted locally (operation type 2) are left untouched
            if (old.getOperationType() != 2) {
                // An incoming operation type 2 always overwrites. Otherwise the incoming account
                // wins only with a strictly higher version, so equal versions keep the local row.
                if (fundAccount.getOperationType() == 2) {
                    fundAccountDao.update(fundAccount);
                } else if (old.getVersion() < fundAccount.getVersion()) {
                    fundAccountDao.update(fundAccount);
                }
            }
        }
        owner.logger.debug("mergeFundAccount check OperationType of add success");

        return true;
    }
}

/*
 * Handles the parsed SyncData in four steps, each ending the import with false on failure: refuse
 * a missing version, mark local changes, merge the tables, then save the sync record for the user.
 * The marking commits in its own transaction before merging starts, so a later failure leaves the
 * renumbered rows in place. execTime and user come from the caller and stay the same for every
 * step.
 */
package com.lormevio.accounting.sync;

import android.content.Context;

import com.j256.ormlite.misc.TransactionManager;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.db.BillType;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserBill;
import com.lormevio.accounting.db.UserCharge;

import java.sql.SQLException;
import java.util.concurrent.Callable;

/**
 * Merges the server's rows and records its version as the user's; true when all succeeded. Rows
 * written during the sync (version above execTime) first get the server's version + 1, so no
 * incoming row replaces them and the next sync sends them.
 */
class SyncDataImporter implements rx.functions.Func1<SyncData, Boolean> {
    final SyncService service;
    final DaoProvider provider;
    final long execTime;
    final User user;

    SyncDataImporter(SyncService service, DaoProvider provider, long execTime, User user) {
        this.service = service;
        this.provider = provider;
        this.execTime = execTime;
        this.user = user;
    }

    @Override
    public Boolean call(SyncData data) {
        Context context = service.getApplicationContext();
        long syncVersion = data.syncVersion;
        // A reply without syncversion parses as 0, so it stops here before any row is touched.
        if (syncVersion <= 0) {
            service.logger.error("server sync file has no sync version!");
            return false;
        }
        try {
            // Runs before merge, since the renumbering is what keeps incoming rows from replacing
            // the local ones.
            markLocalChanges(context, syncVersion);
        } catch (SQLException e) {
            service.logger.error("mark rows changed during sync failed!", e);
            return false;
        }
        if (!merge(context, data, syncVersion)) {
            service.logger.error("merge server sync data failed!");
            return false;
        }
        // A result of 0 counts as failure, though the merged rows stay written.
        if (provider.getUserDataDao().saveSyncRecord(context, user, syncVersion, 0) == 0) {
            service.logger.error("record sync version failed ->%d", syncVersion);
            return false;
        }
        service.logger.info("sync data imported: %d rows, version %d", data.size(), syncVersion);
        return true;
    }

    /** Merges the tables in the order their rows point at each other; stops at the first failure. */
    private boolean merge(Context context, SyncData data, long syncVersion) {
        // Users merge first and take no version arguments; bill types come before bills and
        // charges, and && stops at the first DAO returning false, leaving the earlier tables
        // merged.
        return provider.getUserDao().merge(context, data.get(User.class))
                && provider.getBooksTypeDao().merge(context, data.get(BooksType.class), execTime, syncVersion)
                && provider.getFundAccountDao().merge(context, data.get(FundAccount.class), execTime, syncVersion)
                && provider.getUserBillDao().mergeBillTypes(context, data.get(BillType.class), execTime, syncVersion)
                && provider.getUserBillDao().merge(context, data.get(UserBill.class), execTime, syncVersion)
                && provider.getUserChargeDao().merge(context, data.get(UserCharge.class), execTime, syncVersion)
                && provider.getAutoConfigDao().merge(context, data.get(AutoConfig.class), execTime, syncVersion)
                && provider.getBudgetDao().merge(context, data.get(Budget.class), execTime, syncVersion);
    }

    /** In one transaction; bill types belong to no user, so one written during the sync is the user's. */
    private void markLocalChanges(Context context, long syncVersion) throws SQLException {
        final DBHelper dbHelper = DBHelper.getInstance(context);
        // Passed as strings to the raw SQL; example: server version 7 and execTime 1000 set each
        // of the user's rows whose iversion is above 1000 to 8.
        final String newVersion = String.valueOf(syncVersion + 1);
        final String since = String.valueOf(execTime);
        // ORMLite commits when call returns and rolls back if it throws, so either every table is
        // renumbered or none.
        TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Filtered by cuserid, so other users' rows keep their versions.
                for (Class<?> table : SyncData.USER_TABLES) {
                    dbHelper.getDao(table).updateRaw("UPDATE " + SyncData.tableName(table)
                            + " SET iversion = ? WHERE cuserid = ? AND iversion > ?", newVersion, user.getUserId(), since);
                }
                // Bill types have no user filter, so each one above execTime is renumbered.
                dbHelper.getBillTypeDao().updateRaw("UPDATE " + SyncData.tableName(BillType.class)
                        + " SET iversion = ? WHERE iversion > ?", newVersion, since);
                return null;
            }
        });
    }
}

/*
 * Merges rows received from sync into one local table in a single transaction. merge() returns
 * true at once for a null or empty list. Otherwise it runs a MergeTask through ORMLite's
 * TransactionManager under a lock on the table's Class object, logs any SQLException with the
 * failure text and returns false. call() first lifts the versions of locally changed rows, then
 * creates or overwrites each incoming row.
 */
package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.SyncEntity;
import com.lormevio.accounting.utils.Logger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Merges sync rows: a new row is added; a deletion or a newer version replaces a live local row.
 */
class MergeTask<T extends SyncEntity> implements Callable<Boolean> {

    private final Logger helper;
    private final DBHelper dbHelper;
    private final Class<T> table;
    private final List<T> rows;
    private final long userVersion;
    private final Long syncVersion;
    private final String success;

    MergeTask(Logger helper, DBHelper dbHelper, Class<T> table, List<T> rows, long userVersion,
              Long syncVersion, String success) {
        this.helper = helper;
        this.dbHelper = dbHelper;
        this.table = table;
        this.rows = rows;
        this.userVersion = userVersion;
        this.syncVersion = syncVersion;
        this.success = success;
    }

    /**
     * Local rows above userVersion first get syncVersion + 1 (not when null); true for an empty list.
     */
    static <T extends SyncEntity> boolean merge(Context context, Logger helper, Class<T> table, List<T> rows,
                                                long userVersion, Long syncVersion, String success, String failure) {
        if (rows == null || rows.size() == 0) {
            return true;
        }
        final Context safeContext = context.getApplicationContext();
        // Merges into one table from several threads run in turn, since all of them lock the same
        // Class object.
        synchronized (table) {
            DBHelper dbHelper = DBHelper.getInstance(safeContext);
            try {
                return TransactionManager.callInTransaction(dbHelper.getConnectionSource(),
                        new MergeTask<T>(helper, dbHelper, table, rows, userVersion, syncVersion, success));
            } catch (SQLException e) {
                helper.error(failure, e);
            }
        }
        return false;
    }

    @Override
    public Boolean call() throws Exception {
        Dao<T, String> dao = dbHelper.getDao(table);
        if (syncVersion != null) {
            UpdateBuilder<T, String> updateBuilder = dao.updateBuilder();
            // Rows changed locally after userVersion move to syncVersion + 1: with userVersion 5
            // and syncVersion 9, local rows at versions 6 and 7 both become 10.
            updateBuilder.updateColumnValue("iversion", syncVersion + 1);
            updateBuilder.where().gt("iversion", userVersion);
            updateBuilder.update();
        }
        for (T row : rows) {
            T old = dao.queryForId(dao.extractId(row));
            if (old == null) {
                dao.create(row);
            } else if (old.getOperationType() != 2
                    && (row.getOperationType() == 2 || old.getVersion() < row.getVersion())) {
                dao.update(row);
            }
        }
        helper.debug(success);
        return true;
    }
}

/*
 * Turns DatabaseQuery's query(DBHelper) step into a no-argument load(), keeping the helper in a
 * field that load() and its helpers reach through database().
 */
package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.utils.Logger;

import java.sql.SQLException;

/**
 * A DatabaseQuery whose subclasses read through database() in load().
 */
abstract class LoggingOnSubscribe<T> extends DatabaseQuery<T> {

    private DBHelper database;

    LoggingOnSubscribe(Logger logger, String failure, Context context) {
        super(logger, context, failure);
    }

    @Override
    T query(DBHelper dbHelper) throws SQLException {
        // Set before load() runs; until the first query, database() returns null.
        database = dbHelper;
        return load();
    }

    DBHelper database() {
        return database;
    }

    abstract T load() throws SQLException;
}

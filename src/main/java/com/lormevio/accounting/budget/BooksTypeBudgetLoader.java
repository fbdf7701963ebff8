/*
 * Loads one user's budgets in one book with a single ORMLite query on the budget table, skipping
 * rows whose operatortype is 2. The constructor hands the owner's logger and a fixed failure
 * prefix to the LoggingOnSubscribe base, which calls load; the user and the book are matched as
 * objects in the query.
 */
package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.List;

/**
 * The user's budgets in one book, soft-deleted ones (operatortype 2) left out.
 */
class BooksTypeBudgetLoader extends LoggingOnSubscribe<List<Budget>> {

    final User user;
    final BooksType booksType;

    BooksTypeBudgetLoader(BudgetRepository owner, Context context, User user, BooksType booksType) {
        super(owner.helper, "getBooksTypeBudgets failed -> ", context);
        this.user = user;
        this.booksType = booksType;
    }

    @Override
    List<Budget> load() throws SQLException {
        return database().getBudgetDao().queryBuilder().where().eq("cuserid", user).and().eq("cbooksid", booksType).and()
                .ne("operatortype", 2).query();
    }
}

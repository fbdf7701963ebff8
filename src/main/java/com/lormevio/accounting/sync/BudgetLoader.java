/*
 * Maps a BooksType to an observable of its budgets for use as a flatMap step. The user is taken
 * from the books type itself, so budgets are scoped to that type's owner.
 */
package com.lormevio.accounting.sync;

import android.content.Context;

import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.User;

import java.util.List;

class BudgetLoader implements rx.functions.Func1 {
    final AutoBillSync syncer;
    final Context context;

    BudgetLoader(AutoBillSync syncer, Context context) {
        this.syncer = syncer;
        this.context = context;
    }

    public Object call(Object o) {
        return com.lormevio.accounting.sync.BudgetLoader.this.loadBudgets((BooksType)o);
    }

    public rx.Observable<List<Budget>> loadBudgets(BooksType booksType) {
        DaoProvider daoProvider = DaoProvider.getInstance();
        // The BooksType must carry its user, because the budget query filters by both user and
        // books type.
        User user = booksType.getUser();
        return daoProvider.getBudgetDao().findByUserAndBooksType(context,user,booksType);
    }
}

/*
 * Maps a User to an observable of that user's BooksType list, for use as a flatMap step in
 * AutoBillSync. The query runs through the shared DaoProvider with the context given at
 * construction.
 */
package com.lormevio.accounting.sync;

import android.content.Context;

import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.User;

import java.util.List;

class BooksTypeLoader implements rx.functions.Func1 {
    final AutoBillSync syncer;
    final Context context;

    BooksTypeLoader(AutoBillSync syncer, Context context) {
        this.syncer = syncer;
        this.context = context;
    }

    public Object call(Object o) {
        // The input must be a User; this raw Func1 casts it without checking.
        return com.lormevio.accounting.sync.BooksTypeLoader.this.loadBooksTypes((User)o);
    }

    public rx.Observable<List<BooksType>> loadBooksTypes(User user) {
        DaoProvider daoProvider = DaoProvider.getInstance();
        return daoProvider.getBooksTypeDao().findByUser(context, user);
    }
}

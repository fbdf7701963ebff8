package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.BooksType;

import java.util.List;

/**
 * Turns a list of books types into one emission per item, in list order.
 */
class BooksTypeFlattener implements c.d.z {
    final AutoBillSync syncer;

    BooksTypeFlattener(AutoBillSync syncer) {
        this.syncer = syncer;
    }

    public Object call(Object o) {
        return flattenBooksTypes((List)o);
    }

    public c.bh<BooksType> flattenBooksTypes(List<BooksType> booksTypes) {
        c.bh<BooksType> observable = c.bh.a(new BooksTypeOnSubscribe(this,booksTypes));
        return observable;
    }
}

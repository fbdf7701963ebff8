/*
 * Turns an emitted list of BooksType into an observable that emits each element in turn, for use
 * as a flatMap function in AutoBillSync.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.BooksType;

import java.util.List;

class BooksTypeFlattener implements rx.functions.Func1 {
    final AutoBillSync syncer;

    BooksTypeFlattener(AutoBillSync syncer) {
        this.syncer = syncer;
    }

    public Object call(Object o) {
        // Raw Func1 entry point: the input is cast to List, so any other type fails here with
        // ClassCastException.
        return flattenBooksTypes((List)o);
    }

    public rx.Observable<BooksType> flattenBooksTypes(List<BooksType> booksTypes) {
        return rx.Observable.create(new BooksTypeOnSubscribe(this,booksTypes));
    }
}

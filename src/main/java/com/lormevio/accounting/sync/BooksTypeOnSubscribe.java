/*
 * Emits the elements of a fixed list of BooksType one by one and then completes. An empty list
 * just completes.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.BooksType;

import java.util.List;

class BooksTypeOnSubscribe implements rx.Observable.OnSubscribe {
    final BooksTypeFlattener parent;
    final List booksTypes;

    BooksTypeOnSubscribe(BooksTypeFlattener parent, List booksTypes) {
        this.parent = parent;
        this.booksTypes = booksTypes;
    }

    public void call(Object subscriber) {
        emitBooksTypes((rx.Subscriber)subscriber);
    }

    /**
     * The list is read at subscription time, so every subscriber gets the whole sequence again, in
     * list order.
     */
    public void emitBooksTypes(rx.Subscriber<? super BooksType> subscriber) {
        List typeList = booksTypes;
        int size = typeList.size();

        for(int i = 0; i < size; ++i) {
            BooksType booksType = (BooksType)typeList.get(i);
            subscriber.onNext(booksType);
        }

        subscriber.onCompleted();
    }
}

/*
 * Routes each object from an event stream to the fragment by its type: book changes to
 * onBookChanged, bill changes to onBillChanged. Any other object is dropped, and completion and
 * errors are ignored.
 */
package com.lormevio.accounting.jz;

import com.lormevio.accounting.event.BillChangeEvent;
import com.lormevio.accounting.event.BookChangeEvent;

class BookBillChangeSubscriber extends rx.Subscriber<Object> {
    final FormsFragment fragment;

    BookBillChangeSubscriber(FormsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(Object event) {
        if (event instanceof BookChangeEvent) {
            fragment.onBookChanged((BookChangeEvent) event);
        } else if (event instanceof BillChangeEvent) {
            fragment.onBillChanged((BillChangeEvent) event);
        }
    }
}

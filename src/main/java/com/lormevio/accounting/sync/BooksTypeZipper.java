/*
 * Ties SyncDataZipper to BooksType records; the base class does all the work.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.BooksType;

class BooksTypeZipper extends SyncDataZipper<BooksType> {
    BooksTypeZipper(SyncService service) {
        super(service, BooksType.class);
    }
}

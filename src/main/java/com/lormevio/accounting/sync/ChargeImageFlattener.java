/*
 * Splits an emitted list of ChargeImage into single items by wrapping it in a
 * ChargeImageOnSubscribe. ImageSyncService can then handle each image separately.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.ChargeImage;

import java.util.List;

class ChargeImageFlattener implements rx.functions.Func1 {
    final ImageSyncService service;

    ChargeImageFlattener(ImageSyncService service) {
        this.service = service;
    }

    public Object call(Object o) {
        // Raw Func1 entry point: the argument must be a List of ChargeImage.
        return com.lormevio.accounting.sync.ChargeImageFlattener.this.flattenImages((List)o);
    }

    public rx.Observable<ChargeImage> flattenImages(List<ChargeImage> images) {
        return rx.Observable.create(new ChargeImageOnSubscribe(this,images));
    }
}

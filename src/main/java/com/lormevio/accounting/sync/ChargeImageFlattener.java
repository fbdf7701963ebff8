package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.ChargeImage;

import java.util.List;

/**
 * Turns a list of charge images into one emission per image, in list order.
 */
class ChargeImageFlattener implements c.d.z {
    final ImageSyncService service;

    ChargeImageFlattener(ImageSyncService service) {
        this.service = service;
    }

    public Object call(Object o) {
        return com.lormevio.accounting.sync.ChargeImageFlattener.this.flattenImages((List)o);
    }

    public c.bh<ChargeImage> flattenImages(List<ChargeImage> images) {
        c.bh<ChargeImage> observable = c.bh.a(new ChargeImageOnSubscribe(this,images));
        return observable;
    }
}

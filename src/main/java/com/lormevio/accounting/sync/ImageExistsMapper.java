/*
 * Turns each charge image into an observable of whether its row exists, for use with flatMap; the
 * query uses the service's application context and the image's id.
 */
package com.lormevio.accounting.sync;

import android.content.Context;

import com.lormevio.accounting.dao.ChargeImageDao;
import com.lormevio.accounting.db.ChargeImage;

class ImageExistsMapper implements rx.functions.Func1 {
    final ImageSyncService service;
    final ChargeImageDao dao;

    ImageExistsMapper(ImageSyncService service, ChargeImageDao dao) {
        this.service = service;
        this.dao = dao;
    }

    public Object call(Object o) {
        // The raw Func1 receives Object, so any value other than a ChargeImage or null throws
        // ClassCastException here.
        return com.lormevio.accounting.sync.ImageExistsMapper.this.imageExists((ChargeImage)o);
    }

    /**
     * A null image yields false without any query. Otherwise the result comes from dao.existsByKey
     * for the image's id.
     */
    public rx.Observable<Boolean> imageExists(ChargeImage image) {
        if(image==null){
            return rx.Observable.just(false);
        }
        Context context = service.getApplicationContext();
        String imageId=image.getImageId();
        return dao.existsByKey(context,imageId);
    }
}

package com.lormevio.accounting.sync;

import android.content.Context;

import com.lormevio.accounting.dao.ChargeImageDao;
import com.lormevio.accounting.db.ChargeImage;

class ImageDeleteMapper implements rx.functions.Func1 {
    final ImageSyncService service;
    final ChargeImageDao dao;

    ImageDeleteMapper(ImageSyncService service, ChargeImageDao dao) {
        this.service = service;
        this.dao = dao;
    }

    public Object call(Object o) {
        return com.lormevio.accounting.sync.ImageDeleteMapper.this.deleteImage((ChargeImage)o);
    }

    /**
     * A null image yields false without any query. Otherwise the result comes from dao.existsByKey
     * for the image's id.
     */
    public rx.Observable<Boolean> deleteImage(ChargeImage image) {
        if(image==null){
            return rx.Observable.just(false);
        }
        ImageSyncService service = this.service;
        Context context = service.getApplicationContext();
        String imageId=image.getImageId();
        rx.Observable<Boolean> result = dao.existsByKey(context,imageId);
        return result;
    }
}

/*
 * Uploads each ChargeImage and keeps it only when the upload reports success. It is used as a map
 * function, so failures come through as null items.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.ChargeImage;

class UploadedImageFilter implements rx.functions.Func1 {
    final ImageSyncService service;

    UploadedImageFilter(ImageSyncService service) {
        this.service = service;
    }

    public Object call(Object o) {
        return com.lormevio.accounting.sync.UploadedImageFilter.this.filterUploaded((ChargeImage)o);
    }

    public ChargeImage filterUploaded(ChargeImage image) {
        int result = this.service.uploadImage(image);
        // Only a result of exactly 1 keeps the image; every other code maps to null, which
        // downstream steps must expect.
        return result != 1 ? null : image;
    }
}

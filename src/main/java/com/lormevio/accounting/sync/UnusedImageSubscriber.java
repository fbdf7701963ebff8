/*
 * Receives a list of image names once it has been queried and has ImageSyncService delete unused
 * images, passing the timestamp given at construction.
 */
package com.lormevio.accounting.sync;

import java.util.List;

class UnusedImageSubscriber extends rx.Subscriber {
    final ImageSyncService service;
    final long timestamp;

    UnusedImageSubscriber(ImageSyncService service, long timestamp) {
        this.service = service;
        this.timestamp = timestamp;
    }

    public void onCompleted() {
    }

    public void onError(Throwable e) {
        // The message means "error querying all used image names". Deletion is skipped for this
        // pass.
        this.service.logger.error("查询所有已使用的图片名出错！", e);
    }

    public void onNext(Object o) {
        this.service.deleteUnusedImages((List)o, timestamp);
    }
}

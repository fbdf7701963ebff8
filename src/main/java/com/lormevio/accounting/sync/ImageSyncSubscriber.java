/*
 * Final subscriber of the image sync chain. It receives Boolean results but takes no action on
 * them, on completion, or on errors.
 */
package com.lormevio.accounting.sync;

class ImageSyncSubscriber extends rx.Subscriber {
    final ImageSyncService service;

    ImageSyncSubscriber(ImageSyncService service) {
        this.service = service;
    }

    public void onCompleted() {
    }

    public void onError(Throwable throwable) {
    }

    /**
     * The emitted value must be a Boolean; the cast fails for anything else.
     */
    public void onNext(Object o) {
        com.lormevio.accounting.sync.ImageSyncSubscriber.this.onResult((Boolean)o);
    }

    public void onResult(Boolean synced) {
    }
}

/*
 * Replays a fixed list of ChargeImage to each subscriber, one onNext per element in list order,
 * followed by onCompleted. An empty list yields only the completion signal.
 */
package com.lormevio.accounting.sync;

import com.lormevio.accounting.db.ChargeImage;

import java.util.List;

class ChargeImageOnSubscribe implements rx.Observable.OnSubscribe {
    final ChargeImageFlattener parent;
    final List images;

    ChargeImageOnSubscribe(ChargeImageFlattener parent, List images) {
        this.parent = parent;
        this.images = images;
    }

    public void call(Object o) {
        com.lormevio.accounting.sync.ChargeImageOnSubscribe.this.emitImages(
                (rx.Subscriber)o);
    }

    /**
     * Emission is synchronous: all images are pushed before this method returns.
     */
    public void emitImages(rx.Subscriber<? super ChargeImage> subscriber) {
        List imageList = images;
        int size = imageList.size();

        for(int i = 0; i < size; ++i) {
            ChargeImage image = (ChargeImage)imageList.get(i);
            subscriber.onNext(image);
        }
        subscriber.onCompleted();
    }
}

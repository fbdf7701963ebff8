package com.lormevio.accounting.jz;

import rx.Subscriber;

/**
 * Subscriber for update check Observable
 */

class UpdateCheckSubscriber extends Subscriber<String[]> {
    final SetupMoreActivity activity;

    UpdateCheckSubscriber(SetupMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        activity.dismissProgress();
    }

    /**
     * Any error, including a failed request, is shown to the user as no new version found.
     */
    @Override
    public void onError(Throwable e) {
        activity.dismissProgress();
        activity.showToast("未发现新版本~");
    }

    @Override
    public void onNext(String[] versionInfo) {
        handleUpdateInfo(versionInfo);
    }

    /**
     * Expects an array of version, content and download link. An update is offered only when the
     * version sorts after "1.5.3" by String.compareTo.
     */
    public void handleUpdateInfo(String[] versionInfo) {
        String newVersion = versionInfo[0];
        String content = versionInfo[1];
        String downloadLink = versionInfo[2];
        int compareResult = newVersion.compareTo("1.5.3");
        boolean hasUpdate = compareResult > 0;
        if (hasUpdate) {
            activity.showUpdateDialog(newVersion, content, downloadLink);
        } else {
            activity.showToast("您当前正在使用最新版本~");
        }
    }
}

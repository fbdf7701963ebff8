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
     * Expects an array of version, content and download link, or null when the server names no
     * version. An update is offered only when the version is after "1.5.3", part by part.
     */
    public void handleUpdateInfo(String[] versionInfo) {
        if (versionInfo == null) {
            activity.showToast("您当前正在使用最新版本~");
            return;
        }
        String newVersion = versionInfo[0];
        String content = versionInfo[1];
        String downloadLink = versionInfo[2];
        int compareResult = compareVersions(newVersion, "1.5.3");
        boolean hasUpdate = compareResult > 0;
        if (hasUpdate) {
            activity.showUpdateDialog(newVersion, content, downloadLink);
        } else {
            activity.showToast("您当前正在使用最新版本~");
        }
    }

    /**
     * Compares dotted versions part by part as numbers; a part counts by its leading digits, a
     * missing one as 0.
     */
    private static int compareVersions(String version, String other) {
        String[] parts = version.split("\\.");
        String[] otherParts = other.split("\\.");
        for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
            int diff = versionPart(parts, i) - versionPart(otherParts, i);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int versionPart(String[] parts, int index) {
        return index < parts.length ? Integer.parseInt("0" + parts[index].replaceAll("\\D.*", "")) : 0;
    }
}

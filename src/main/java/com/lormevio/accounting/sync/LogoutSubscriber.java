/*
 * Current user subscriber whose log lines say it switches to the local user.
 */
package com.lormevio.accounting.sync;

class LogoutSubscriber extends CurrentUserSubscriber {
    LogoutSubscriber(SyncService service) {
        super(service, "switch to the local user");
    }
}

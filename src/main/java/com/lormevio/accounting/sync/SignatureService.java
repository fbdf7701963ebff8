/*
 * Runs as an IntentService, so start only queues the work and onHandleIntent runs off the main
 * thread, one intent at a time; the intent carries nothing and the preferences supply every input.
 */
package com.lormevio.accounting.sync;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lormevio.accounting.utils.Logger;
import com.lormevio.accounting.utils.PrefUtils;

/** Stores the digest of the stored "userId" and the source as "signature"; none without a user. */
public class SignatureService extends IntentService {

    Logger logger = new Logger();

    public SignatureService() {
        super("SignatureService");
    }

    public static void start(Context context) {
        context.startService(new Intent(context, SignatureService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        String userId = PrefUtils.getString(context, "userId");
        // The user id comes first in the digested string, followed by the source; an empty id
        // writes null instead of keeping the previous signature.
        PrefUtils.putString(context, "signature", TextUtils.isEmpty(userId) ? null
                : PrefUtils.digest(userId + PrefUtils.getSource(context), false));
        logger.info("signature refreshed ->%s", userId);
    }
}

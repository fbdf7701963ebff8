package com.lormevio.accounting.sync;

import android.accounts.Account;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.lormevio.accounting.db.User;

public class AuthenticatorService extends Service {

    /** Also named by res/xml/authenticator.xml and res/xml/syncadapter.xml. */
    public static final String ACCOUNT_TYPE = "com.lormevio.accounting.account";
    private AccountAuthenticator authenticator;

    /** Named by the mobile no, which AccountSyncAdapter looks the user up by; else by the user id. */
    public static Account getAccount(Context context, User user) {
        String name = user.getMobileNo();
        return new Account(TextUtils.isEmpty(name) ? user.getUserId() : name, ACCOUNT_TYPE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        authenticator = new AccountAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}

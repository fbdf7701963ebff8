/*
 * Authenticator for the app's account type. Every credential request (add, confirm, token, update)
 * answers with the error bundle from unsupported() rather than throwing, while editProperties
 * throws. hasFeatures reports true only when no feature is asked for. getAuthTokenLabel returns
 * null, as no token types are issued.
 */
package com.lormevio.accounting.sync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

/** The app adds its accounts itself and they hold no credentials: other requests are unsupported. */
class AccountAuthenticator extends AbstractAccountAuthenticator {

    AccountAuthenticator(Context context) {
        super(context);
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        // The one request that throws instead of returning an error bundle.
        throw new UnsupportedOperationException("The accounts have no properties to edit");
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
            String[] requiredFeatures, Bundle options) {
        // AccountManager callers receive ERROR_CODE_UNSUPPORTED_OPERATION with the message from
        // unsupported().
        return unsupported();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return unsupported();
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
            Bundle options) {
        return unsupported();
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
            Bundle options) {
        return unsupported();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Bundle result = new Bundle();
        // null or {} gives true; {"x"} gives false, because these accounts have no features.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, features == null || features.length == 0);
        return result;
    }

    /**
     * A new bundle on each call, so no caller shares one with another.
     */
    private static Bundle unsupported() {
        Bundle result = new Bundle();
        result.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION);
        result.putString(AccountManager.KEY_ERROR_MESSAGE, "The accounts are added by the app and hold no credentials");
        return result;
    }
}

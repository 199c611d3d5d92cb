// Stand-in for Google Play services' com.google.android.gms.auth.GoogleAuthUtil (not served).
// No sign-in service is rebuilt: an account that the app stored as signed in gets a local token.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
        if (accountName == null || accountName.isEmpty()) throw new GoogleAuthException("No account");
        // The scope is ignored and no server is asked, unlike Play services, which fetches an
        // OAuth token for the account and scope.
        return "standin-token-" + accountName;
    }
}

// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInApi (not
// served). A plain stand-in: there is no sign-in service, so a silent sign-in finds no account
// (status SIGN_IN_REQUIRED, 4) and sign-out/revoke succeed at once. The sign-in intent names the
// account chooser's action, which nothing on this machine answers; a result handed back in an
// intent carries the account in the extras "authAccount" and "displayName".
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        // This always finds no account, even after a sign-in, while Play services returns the
        // cached account when one is already signed in.
        return new OptionalPendingResult<>(new GoogleSignInResult(null, new Status(4)));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new OptionalPendingResult<>(new Status(0));
    }

    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        return new OptionalPendingResult<>(new Status(0));
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String account = data == null ? null : data.getStringExtra("authAccount");
        if (account == null) return new GoogleSignInResult(null, new Status(12501));
        return new GoogleSignInResult(new GoogleSignInAccount(account, data.getStringExtra("displayName")), new Status(0));
    }
}

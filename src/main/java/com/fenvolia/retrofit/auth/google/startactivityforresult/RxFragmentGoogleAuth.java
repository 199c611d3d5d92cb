/*
 * Supplies the hooks of ActivityResultFragment for Google Sign-In. getIntent builds the account
 * picker from the args' API client, and convertResults turns the returned data into a
 * GoogleSignInResult. getResultNotOkMessage gives the text used when the result is not OK. The
 * fragment also serves as the client's connection-failed listener.
 */
package com.fenvolia.retrofit.auth.google.startactivityforresult;

import android.content.Intent;

import com.fenvolia.reactive.rx.activityresult.ActivityResultFragment;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Headless fragment that shows Google's account picker and hands back its sign-in result. A failed
 * connection of the sign-in client fails the pending sign-in.
 */
public class RxFragmentGoogleAuth extends ActivityResultFragment<ArgsGoogleAuth, GoogleSignInResult> implements GoogleApiClient.OnConnectionFailedListener {
    @Override
    protected GoogleSignInResult convertResults(Intent data) {
        // A declined or failed sign-in still comes back here as a result with an unsuccessful
        // status. It is not thrown.
        return Auth.GoogleSignInApi.getSignInResultFromIntent(data);
    }

    @Override
    protected Intent getIntent(ArgsGoogleAuth args) {
        return Auth.GoogleSignInApi.getSignInIntent(args.getGoogleApiClient());
    }

    @Override
    protected String getResultNotOkMessage() {
        return "Google sign-in was cancelled";
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Turns the connection failure into an error of this fragment, carrying the connection's
        // own message. This runs only if the fragment has been registered as the client's
        // listener.
        onError(new Exception("Google sign-in failed: " + connectionResult.getErrorMessage()));
    }
}

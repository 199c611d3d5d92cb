/*
 * A builder-style argument object for one sign-in launch, sent as ActivityResultArgs with a fixed
 * request code so the sign-in result can be matched. getFromAPI fills the scopes from the
 * service's annotation; the other fields stay false or null until set. It also carries an optional
 * server client id, a server auth code flag and a GoogleApiClient.
 */
package com.fenvolia.retrofit.auth.google.startactivityforresult;

import com.fenvolia.common.Util;
import com.fenvolia.reactive.rx.activityresult.ActivityResultArgs;
import com.fenvolia.retrofit.annotation.AuthorizationGoogle;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * What one Google sign-in asks for: the service class the account is stored for, its scopes, and
 * the sign-out/revoke steps before the account picker. Setters return this.
 */
public class ArgsGoogleAuth extends ActivityResultArgs {
    /**
     * The request code every sign-in launch uses, so every sign-in result is matched by this one
     * value.
     */
    private static final int REQUEST_CODE_SIGN_IN = 9001;

    private final Class serviceClass;
    /**
     * Kept in the order given; setScopes replaces the whole list instead of adding to it.
     */
    private final ArrayList<String> scopes = new ArrayList<>();
    private boolean revokeAccess;
    private boolean signOut;
    private String serverClientId;
    private boolean requestServerAuthCode;
    /**
     * Optional; null unless setGoogleApiClient is called.
     */
    private GoogleApiClient googleApiClient;

    public ArgsGoogleAuth(Class serviceClass) {
        super(REQUEST_CODE_SIGN_IN);
        this.serviceClass = serviceClass;
    }

    /**
     * Args for a service interface: the scopes of its AuthorizationGoogle annotation.
     */
    public static ArgsGoogleAuth getFromAPI(Class serviceClass) {
        // A service without the annotation gives args with an empty scope list.
        AuthorizationGoogle authorizationGoogle = Util.getAnnotation(serviceClass, AuthorizationGoogle.class);
        ArgsGoogleAuth args = new ArgsGoogleAuth(serviceClass);
        // E.g. Scopes {a, b} become the list [a, b].
        if (authorizationGoogle != null) args.setScopes(authorizationGoogle.Scopes());
        return args;
    }

    public Class getServiceClass() {
        return serviceClass;
    }

    /**
     * The live list, not a copy, so changes made through it change these args.
     */
    public ArrayList<String> getScopes() {
        return scopes;
    }

    public ArgsGoogleAuth setScopes(String... scopes) {
        this.scopes.clear();
        // Arrays.asList keeps the given order and any duplicates; calling with no arguments
        // empties the list.
        this.scopes.addAll(Arrays.asList(scopes));
        return this;
    }

    public boolean isRevokeAccess() {
        return revokeAccess;
    }

    public ArgsGoogleAuth setRevokeAccess(boolean revokeAccess) {
        this.revokeAccess = revokeAccess;
        return this;
    }

    public boolean isSignOut() {
        return signOut;
    }

    public ArgsGoogleAuth setSignOut(boolean signOut) {
        this.signOut = signOut;
        return this;
    }

    public String getServerClientId() {
        return serverClientId;
    }

    public ArgsGoogleAuth setServerClientId(String serverClientId) {
        this.serverClientId = serverClientId;
        return this;
    }

    public boolean isRequestServerAuthCode() {
        return requestServerAuthCode;
    }

    public GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

    public ArgsGoogleAuth setGoogleApiClient(GoogleApiClient googleApiClient) {
        this.googleApiClient = googleApiClient;
        return this;
    }
}

/*
 * Adds a Google OAuth2 bearer token to the request builder, driven by the AuthorizationGoogle
 * annotation. Scopes and account come from the client arguments when set. Otherwise the scopes
 * come from the annotation, and the account is whichever signed-in user has authorized those
 * scopes. The token is fetched synchronously through GoogleAuthUtil, and auth failures are
 * rethrown as ExceptionGoogleAuth tagged with the service class.
 */
package com.fenvolia.retrofit.interceptor.client;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.fenvolia.common.App;
import com.fenvolia.common.Util;
import com.fenvolia.retrofit.ExceptionGoogleAuth;
import com.fenvolia.retrofit.annotation.AuthorizationGoogle;
import com.fenvolia.retrofit.args.ClientArgs;
import com.fenvolia.retrofit.auth.google.startactivityforresult.RxGoogleAuth;

import java.io.IOException;

import okhttp3.Request;

public class InterceptorAnnotationAuthorizationGoogle extends InterceptorAnnotation<AuthorizationGoogle> {

    public InterceptorAnnotationAuthorizationGoogle(ClientArgs clientArgs) {
        super(clientArgs, AuthorizationGoogle.class);
    }

    @Override
    protected void processAnnotation(AuthorizationGoogle annotation, Request request, Request.Builder builder) throws IOException {
        ClientArgs clientArgs = getClientArgs();
        // Client-level scopes replace the annotation's scopes entirely; the two lists are never
        // merged.
        String[] scopes = clientArgs.getScopes();
        if (scopes == null) {
            scopes = annotation.Scopes();
        }
        // Scopes are joined with spaces, so {"a", "b"} is requested as "oauth2:a b".
        String scopesString = Util.join(scopes, " ");
        String accountName;
        String scopesToken;
        try {
            accountName = clientArgs.getAccount();
            if (Util.isEmpty(accountName))
                accountName = RxGoogleAuth.getScopesAuthorizedUser(scopes);
            if (Util.isEmpty(accountName)) {
                throw new ExceptionGoogleAuth("User is not signed in", clientArgs.getServiceClass());
            }
            scopesToken = GoogleAuthUtil.getToken(
                    App.getContext(), accountName , "oauth2:" + scopesString);
        } catch (GoogleAuthException e) {
            // Auth failures and rejected arguments both leave as ExceptionGoogleAuth; an
            // IOException from getToken passes through unchanged.
            throw new ExceptionGoogleAuth(e, clientArgs.getServiceClass());
        } catch (IllegalArgumentException e) {
            throw new ExceptionGoogleAuth(e, clientArgs.getServiceClass());
        }

        builder.header("Authorization", "Bearer " + scopesToken);
    }
}

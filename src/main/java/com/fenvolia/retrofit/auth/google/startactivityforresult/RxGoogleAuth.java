/*
 * Signs a user into Google for a service interface and remembers, in shared preferences, which
 * account was used for that service and for each OAuth scope; those stored accounts are later used
 * to fetch access tokens. Static helpers read and write these preference entries. The instance
 * methods build one GoogleApiClient lazily on the main thread, connect it on the io thread, try a
 * silent sign-in, and fall back to an interactive sign-in launched through the base helper's
 * startActivityForResult. Interactive sign-in can first sign out or revoke access, and it waits
 * for privacy-policy agreement when that has not yet been given. The googleApiClient field is
 * shared by every flow on an instance.
 */
package com.fenvolia.retrofit.auth.google.startactivityforresult;

import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.fenvolia.common.App;
import com.fenvolia.common.Prefs;
import com.fenvolia.common.Util;
import com.fenvolia.reactive.ActivityBlankRx;
import com.fenvolia.reactive.rx.activityresult.BaseActivityResultHelper;
import com.fenvolia.reactive.rx.util.RxSchedulers;
import com.fenvolia.reactive.rx.util.RxUtilsKt;
import com.fenvolia.retrofit.annotation.AuthorizationGoogle;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import kotlin.jvm.functions.Function0;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The type arguments are the request arguments (ArgsGoogleAuth), the result delivered back from
 * the launched sign-in (GoogleSignInResult) and the helper fragment created by getNewFragment.
 */
public class RxGoogleAuth extends BaseActivityResultHelper<ArgsGoogleAuth, GoogleSignInResult, RxFragmentGoogleAuth> {

    /**
     * getDefaultArgs uses this as the only requested scope.
     */
    public static final String SCOPE_EMAIL = "https://www.googleapis.com/auth/userinfo.email";
    public static final String LASTSIGNINACCOUNT = "LASTSIGNINACCOUNT";
    /**
     * Built on the first subscription to getGoogleApiClient and reused afterwards by sign-in and
     * sign-out alike.
     */
    private GoogleApiClient googleApiClient;

    public RxGoogleAuth(FragmentActivity activity) {
        super(activity);
    }

    /**
     * If an account is already stored for the service, it is returned at once. Otherwise the work
     * runs on the io thread, because it blocks twice: once to obtain a blank host activity, and
     * once to wait for the signed-in email. The sign-in chain itself hops to the main thread, so
     * this blocking must stay off it.
     */
    public static Single<String> handleSignInIfNeededFromActivity(final Class<?> serviceClass) {
        if (isSignedInForService(serviceClass)) {
            return Single.just(getAccountForService(serviceClass));
        }

        return RxSchedulers.ioObservable().map(new Function<Object, String>() {
            @Override
            public String apply(Object o) throws Exception {
                ActivityBlankRx currentActivity = ActivityBlankRx.Companion.start().blockingGet();
                try {
                    // The arguments, including scopes, come from the service class through
                    // ArgsGoogleAuth.getFromAPI.
                    return new RxGoogleAuth(currentActivity).signInIfNotAlready(ArgsGoogleAuth.getFromAPI(serviceClass)).blockingGet();
                } finally {
                    // The blank activity is closed in finally, so it is also closed when sign-in
                    // fails.
                    currentActivity.close();
                }
            }
        });
    }

    /**
     * True only when the service has a stored account and every annotated scope has a stored
     * account. The two accounts are not compared with each other.
     */
    public static boolean isSignedInForService(Class serviceClass) {
        return Util.isNotEmpty(getAccountForService(serviceClass)) &&
                Util.isNotEmpty(getScopesAuthorizedUser(serviceClass));
    }

    public static String getAccountForService(Class serviceClass) {
        return Prefs.getString(App.getContext(), getPrefKey(serviceClass));
    }

    private static AuthorizationGoogle getAuthorizationGoogle(Class googleServiceInterface) {
        return Util.getAnnotation(googleServiceInterface, AuthorizationGoogle.class);
    }

    public static String getScopesAuthorizedUser(Class serviceClass) {
        return getScopesAuthorizedUser(getAuthorizationGoogle(serviceClass).Scopes());
    }

    /**
     * Returns the account stored for the last scope when each scope has a non-null entry, and
     * stops with null at the first scope that has none. For example, with scopes [a, b], a→x and
     * b→y, it returns y; if a has no entry, it returns null without reading b. An empty array
     * returns null.
     */
    public static String getScopesAuthorizedUser(String[] scopes) {
        String result = null;
        for (String scope : scopes) {
            result = getScopeAuthorizedUser(scope);
            if (result == null) return null;
        }
        return result;
    }

    public static String getScopeAuthorizedUser(String scope) {
        return Prefs.getString(App.getContext(), getPrefKeyScopeAuthorized(scope));
    }

    /**
     * The key depends only on the scope string, so services that request the same scope share one
     * entry.
     */
    private static String getPrefKeyScopeAuthorized(String scope) {
        return "scopeauthorizedgooglerxauthh" + scope;
    }

    /**
     * resetAccountForService passes a null account here through setScopesAuthorized.
     */
    public static void setScopeAuthorized(String account, String scope) {
        Prefs.setString(App.getContext(), getPrefKeyScopeAuthorized(scope), account);
    }

    public static String getUserNameForService(Class serviceClass) {
        return Prefs.getString(App.getContext(), getPrefKeyName(serviceClass));
    }

    /**
     * Keyed by the fully qualified class name, so each service interface keeps its own account
     * entry.
     */
    private static String getPrefKey(Class serviceClass) {
        return "ACCOUNT_FOR_GOOGLE_SERVICE_G" + serviceClass.getName();
    }

    /**
     * Separate key that holds the display name next to the account email.
     */
    private static String getPrefKeyName(Class serviceClass) {
        return "ACCOUNT_FOR_GOOGLE_SERVICE_G_NAME" + serviceClass.getName();
    }

    /**
     * Clears the account and name for the service, then the entries for each scope in its
     * annotation. Because scope entries are shared, this also clears them for other services that
     * use the same scopes. The scope step is skipped when the class has no annotation.
     */
    public static void resetAccountForService(Class googleServiceInterface) {
        setAccountForService(googleServiceInterface, null, null);
        AuthorizationGoogle authorizationGoogle = getAuthorizationGoogle(googleServiceInterface);
        if (authorizationGoogle != null) setScopesAuthorized(null, authorizationGoogle.Scopes());

    }

    public static void setAccountForService(Class serviceClass, String account, String name) {
        Prefs.setString(App.getContext(), getPrefKey(serviceClass), account);
        Prefs.setString(App.getContext(), getPrefKeyName(serviceClass), name);
    }

    private static void setScopesAuthorized(String account, String[] scopes) {
        for (String scope : scopes) {
            setScopeAuthorized(account, scope);
        }
    }

    private static void setScopesAuthorized(String account, ArrayList<String> scopes) {
        for (String scope : scopes) {
            setScopeAuthorized(account, scope);
        }
    }

    /**
     * await blocks until the Play services call finishes, so callers reach this only on the io
     * thread inside signOut.
     */
    private static Status handleSignOutOrRevoke(PendingResult<Status> pendingResult) {
        Status status = pendingResult.await();
        // Returns normally on success or status code 4. Any other status throws, and
        // signOut turns that into an error Single.
        if (!status.isSuccess() && status.getStatusCode() != 4)
            throw new ExceptionSignInGoogle(status);
        return status;
    }

    /**
     * Supplies the base helper with the fragment that hosts the activity-result exchange;
     * getGoogleApiClient also hands it to enableAutoManage.
     */
    @Override
    protected RxFragmentGoogleAuth getNewFragment() {
        return new RxFragmentGoogleAuth();
    }

    /**
     * Runs on the main thread. The options always request the email, plus any extra scopes.
     * requestScopes takes a first scope and a varargs rest, so the list is split: scopes [A, B, C]
     * become first A and rest [B, C]. An empty list requests only the email. An ID token is
     * requested only for a non-empty server client id, and a server auth code only when the flag
     * is also set; the true argument forces a code that can be exchanged for a refresh token.
     */
    private synchronized Single<GoogleApiClient> getGoogleApiClient(final ArgsGoogleAuth argsGoogleAuth) {
        return RxSchedulers.mainThreadObservable().map(new Function<Object, GoogleApiClient>() {
            @Override
            public GoogleApiClient apply(Object o) throws Exception {
                // Only the arguments of the first call shape the options. Later calls with other
                // scopes or client ids get the same client back.
                if (googleApiClient == null) {
                    GoogleSignInOptions.Builder gsoBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail();

                    ArrayList<String> scopes = argsGoogleAuth.getScopes();
                    int size = scopes.size();
                    if (size > 0) {
                        Scope firstScope = new Scope(scopes.get(0));
                        Scope[] nextScopes = new Scope[size - 1];
                        for (int i = 1; i < scopes.size(); i++)
                            nextScopes[i - 1] = new Scope(scopes.get(i));
                        gsoBuilder.requestScopes(firstScope, nextScopes);
                    }
                    String serverClientId = argsGoogleAuth.getServerClientId();
                    if (Util.isNotEmpty(serverClientId)) {
                        gsoBuilder.requestIdToken(serverClientId);
                        if (argsGoogleAuth.isRequestServerAuthCode()) {
                            gsoBuilder.requestServerAuthCode(serverClientId, true);
                        }
                    }
                    GoogleSignInOptions gso = gsoBuilder.build();

                    // enableAutoManage ties the client's connection to the activity's lifecycle,
                    // with the fragment as the connection-failed listener.
                    googleApiClient = new GoogleApiClient.Builder(getActivity()).enableAutoManage(getActivity(),
                            getFragment(argsGoogleAuth)).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
                }
                return googleApiClient;
            }
        });
    }

    /**
     * Uses the account stored for this exact scope and throws when none is stored. The token is
     * requested for "oauth2:" followed by the scope. GoogleAuthUtil.getToken is a blocking network
     * call.
     */
    public String getToken(String scope) throws IOException, GoogleAuthException {
        String accountAuthorizedForScope = getScopeAuthorizedUser(scope);
        if (Util.isEmpty(accountAuthorizedForScope)) {
            throw new GoogleAuthException("Not Authenticated");
        }
        return GoogleAuthUtil.getToken(App.getContext(), accountAuthorizedForScope, "oauth2:" + scope);
    }

    /**
     * getToken runs right away on the caller's thread when this method is called, so its
     * exceptions are thrown from here instead of being emitted by the Single.
     */
    public Single<String> getTokenSingle(String scope) throws IOException, GoogleAuthException {
        return Single.just(getToken(scope));
    }

    /**
     * The default arguments request only the email scope and revoke access and sign out before the
     * interactive sign-in.
     */
    public Single<GoogleSignInResult> signIn(String serverClientId) {
        return signIn(getDefaultArgs(serverClientId));
    }

    private ArgsGoogleAuth getDefaultArgs(String serverClientId) {
        return new ArgsGoogleAuth(this.getClass())
                .setScopes(SCOPE_EMAIL)
                .setRevokeAccess(true)
                .setSignOut(true)
                .setServerClientId(serverClientId);
    }

    /**
     * Connecting is moved to the io thread because blockingConnect waits for the connection. An
     * already connected client is passed through unchanged.
     */
    private Single<GoogleApiClient> getConnectedApiClient(ArgsGoogleAuth argsGoogleAuth) {
        //noinspection ConstantConditions
        return getGoogleApiClient(argsGoogleAuth).observeOn(RxSchedulers.ioScheduler())
                .flatMap(new Function<GoogleApiClient, Single<GoogleApiClient>>() {
                    @Override
                    public Single<GoogleApiClient> apply(GoogleApiClient googleApiClient) throws Exception {
                        if (!googleApiClient.isConnected()) {
                            googleApiClient.blockingConnect();
                        }
                        return Single.just(googleApiClient);
                    }
                });
    }

    /**
     * The flow returns to the main thread before calling silentSignIn. A result that is already
     * cached is emitted directly. Otherwise a Single registers a result callback and emits the
     * first result it delivers.
     */
    private Single<GoogleSignInResult> silentSignIn(ArgsGoogleAuth argsGoogleAuth) {
        return getConnectedApiClient(argsGoogleAuth).observeOn(RxSchedulers.mainThreadScheduler())
                .flatMap(new Function<GoogleApiClient, Single<GoogleSignInResult>>() {
                    @Override
                    public Single<GoogleSignInResult> apply(GoogleApiClient googleApiClient) throws Exception {
                        final OptionalPendingResult<GoogleSignInResult> result = Auth.GoogleSignInApi.silentSignIn(googleApiClient);
                        if (result.isDone()) {
                            // There's immediate result available.
                            return Single.just(result.get());
                        } else {
                            // There's no immediate result ready, waits for the async callback.

                            return Single.create(new SingleOnSubscribe<GoogleSignInResult>() {
                                @Override
                                public void subscribe(final SingleEmitter<GoogleSignInResult> emitter) throws Exception {
                                    result.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                                        @Override
                                        public void onResult(GoogleSignInResult authResult) {
                                            emitter.onSuccess(authResult);
                                        }
                                    });
                                }
                            }).subscribeOn(RxSchedulers.mainThreadScheduler());
                        }
                    }
                });
    }

    /**
     * A successful silent result that has an account is stored and emitted. Any other result leads
     * to the interactive signIn, with sign-out and revoke turned off so the existing session is
     * kept. Either path ends by emitting the account email.
     */
    public Single<String> signInIfNotAlready(final ArgsGoogleAuth argsGoogleAuth) {
        return silentSignIn(argsGoogleAuth)
                .observeOn(RxSchedulers.ioScheduler())
                .flatMap(new Function<GoogleSignInResult, Single<GoogleSignInResult>>() {
                    @Override
                    public Single<GoogleSignInResult> apply(GoogleSignInResult siginInResult) throws Exception {
                        if (siginInResult.isSuccess() && siginInResult.getSignInAccount() != null) {
                            setAccountForService(siginInResult, argsGoogleAuth);
                            return Single.just(siginInResult);
                        }
                        return signIn(argsGoogleAuth.setRevokeAccess(false).setSignOut(false));
                    }
                })
                .flatMap(new Function<GoogleSignInResult, SingleSource<? extends String>>() {
                    @Override
                    public SingleSource<? extends String> apply(GoogleSignInResult signInResult) throws Exception {
                        return Single.just(signInResult.getSignInAccount().getEmail());
                    }
                });
    }

    /**
     * Uses the same default arguments as signIn(String), so access is revoked before signing out.
     */
    public Single<Status> signOut(String serverClientId) {
        return signOut(getDefaultArgs(serverClientId));
    }

    /**
     * The whole sequence blocks on the io thread: connect, revoke if requested, then sign out. Any
     * exception, including the one handleSignOutOrRevoke throws for an unaccepted status, comes
     * back as an error Single instead of being thrown.
     */
    public Single<Status> signOut(final ArgsGoogleAuth argsGoogleAuth) {
        return RxSchedulers.ioObservable().flatMap(new Function<Object, Single<Status>>() {
            @Override
            public Single<Status> apply(Object o) throws Exception {
                GoogleApiClient googleApiClient = getConnectedApiClient(argsGoogleAuth).blockingGet();
                try {
                    if (argsGoogleAuth.isRevokeAccess()) {
                        handleSignOutOrRevoke(Auth.GoogleSignInApi.revokeAccess(googleApiClient));
                    }
                    handleSignOutOrRevoke(Auth.GoogleSignInApi.signOut(googleApiClient));
                    // This runs only after both Play services calls return normally, so a failed
                    // sign-out leaves the stored account in place.
                    resetAccountForService(argsGoogleAuth.getServiceClass());
                    return Single.just(new Status(0));
                } catch (Exception e) {
                    return Single.error(e);
                }
            }
        });
    }

    /**
     * The chain runs in this order: connected client, then optional sign-out or revoke with the
     * stored account cleared, then the privacy-policy gate, then the launched sign-in screen, and
     * finally the account and scopes are stored on success.
     */
    public Single<GoogleSignInResult> signIn(final ArgsGoogleAuth argsGoogleAuth) {
        final Single<GoogleApiClient> finalFlow = getConnectedApiClient(argsGoogleAuth);
        final Single<GoogleApiClient> finalFlowCopy;
        if (argsGoogleAuth.isSignOut()) {
            finalFlowCopy = finalFlow.observeOn(RxSchedulers.ioScheduler())
                    .map(new Function<GoogleApiClient, GoogleApiClient>() {
                        @Override
                        public GoogleApiClient apply(GoogleApiClient googleApiClient) throws Exception {
                            // Revoking happens before signing out, and both block on the io
                            // thread.
                            if (argsGoogleAuth.isRevokeAccess()) {
                                PendingResult<Status> pendingResult = Auth.GoogleSignInApi.revokeAccess(googleApiClient);
                                Status status = pendingResult.await();
                                if (!status.isSuccess() && status.getStatusCode() != 4) {
                                    Single.error(new ExceptionSignInGoogle(status));
                                }
                            }
                            Status status = Auth.GoogleSignInApi.signOut(googleApiClient).await();
                            if (!status.isSuccess()) {
                                Single.error(new ExceptionSignInGoogle(status));
                            }
                            Class serviceClass = argsGoogleAuth.getServiceClass();
                            // The service class can be null here, so the preference reset is
                            // skipped in that case.
                            if (serviceClass != null) RxGoogleAuth.resetAccountForService(serviceClass);
                            return googleApiClient;
                        }
                    });
        } else {
            finalFlowCopy = finalFlow;
        }

        Single<GoogleApiClient> flowAfterAgreeToPrivacyPolicy = finalFlowCopy;
        // The agreement flag is read once, when signIn is called, not when the returned Single is
        // subscribed. If it is not yet set, the wrapped function blocks on the agreement prompt. A
        // refusal ends in an error with status 999, and agreement continues with finalFlowCopy.
        if (!RxGoogleAuthUtilKt.getAgreedToPrivacyPolicy()) {
            flowAfterAgreeToPrivacyPolicy = RxUtilsKt.runSingleOnBackground(new Function0<Single<GoogleApiClient>>() {
                @Override
                public Single<GoogleApiClient> invoke() {
                    Boolean agreed = RxGoogleAuthUtilKt.agreeToPrivacyPolicy(getActivity()).blockingGet();
                    if (!agreed) {
                        return Single.error(new ExceptionSignInGoogle(new Status(999, "User didn't agree with the privacy policy")));
                    }
                    return finalFlowCopy;
                }
            });
        }
        return flowAfterAgreeToPrivacyPolicy
                .flatMap(new Function<GoogleApiClient, SingleSource<GoogleSignInResult>>() {
                    @Override
                    public SingleSource<GoogleSignInResult> apply(GoogleApiClient loginClient) throws Exception {
                        // Fresh arguments carry only the service class and the connected client to
                        // the launched sign-in. The scope and client-id settings already live
                        // inside the client.
                        return startActivityForResult(new ArgsGoogleAuth(argsGoogleAuth.getServiceClass()).setGoogleApiClient(loginClient));
                    }
                })
                .flatMap(new Function<GoogleSignInResult, Single<GoogleSignInResult>>() {
                    @Override
                    public Single<GoogleSignInResult> apply(GoogleSignInResult result) throws Exception {
                        // Only a successful result is stored; any other result becomes an error
                        // that carries the result's status.
                        if (result.isSuccess()) {
                            setAccountForService(result, argsGoogleAuth);
                            return Single.just(result);
                        }
                        return Single.error(new ExceptionSignInGoogle(result.getStatus().getStatus()));
                    }
                });
    }

    /**
     * Returns without writing anything when the result, the account or the email is null.
     * Otherwise it stores the email and display name for the service, then stores the email for
     * each requested scope, so that getToken and isSignedInForService can find it.
     */
    private void setAccountForService(GoogleSignInResult result, ArgsGoogleAuth argsGoogleAuth) {
        if (result == null) {
            return;
        }
        GoogleSignInAccount googleSignInAccount = result.getSignInAccount();
        if (googleSignInAccount == null) {
            return;
        }
        String accountName = googleSignInAccount.getEmail();
        if (accountName == null) return;
        setAccountForService(argsGoogleAuth.getServiceClass(), accountName, googleSignInAccount.getDisplayName());
        setScopesAuthorized(accountName, argsGoogleAuth.getScopes());
    }

}

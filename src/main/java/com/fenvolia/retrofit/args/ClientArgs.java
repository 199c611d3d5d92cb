/*
 * A per-service settings object handed to the client build. It holds the service class, base URL,
 * account, scopes, key, error handling, and extra query parameters and headers. It also offers
 * hooks that subclasses override for interceptors, timeouts, the call adapter factory, the Gson
 * instance and the result thread. Most hooks return null here.
 */
package com.fenvolia.retrofit.args;

import com.fenvolia.retrofit.CallAdapterFactoryFenvolia;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Interceptor;
import retrofit2.CallAdapter;

/**
 * What Client needs to build one Retrofit service. Unset values fall back to the service's
 * RetrofitFenvolia annotation (base URL, error handling) or to OkHttp's defaults.
 */
public class ClientArgs<T> {
    public enum ErrorHandling {ReturnAsError, ReturnAsNext}

    private Class<T> serviceClass;
    private String baseUrl;
    private String account;
    private String[] scopes;
    private String secretKey;
    private ErrorHandling errorHandling;
    /**
     * Both maps are final and handed out live, so callers add entries directly through the
     * getters.
     */
    private final HashMap<String, String> customQueryParameters = new HashMap<>();
    private final HashMap<String, String> customHeaders = new HashMap<>();

    public ClientArgs() {
    }

    public ClientArgs(Class<T> serviceClass) {
        this.serviceClass = serviceClass;
    }

    public Class<T> getServiceClass() {
        return serviceClass;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Returns this for chaining; setErrorHandling does not.
     */
    public ClientArgs<T> setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    /**
     * Null: the signed-in account for the scopes is used.
     */
    public String getAccount() {
        return account;
    }

    /**
     * Null: the scopes of the service's AuthorizationGoogle annotation are used.
     */
    public String[] getScopes() {
        return scopes;
    }

    public String getSecretKey() {
        return secretKey;
    }

    /**
     * True only while no handling has been set, letting the annotation's choice apply;
     * getErrorHandling still answers ReturnAsError in that case.
     */
    public boolean hasDefaultErrorHandling() {
        return errorHandling == null;
    }

    public ErrorHandling getErrorHandling() {
        return errorHandling == null ? ErrorHandling.ReturnAsError : errorHandling;
    }

    public void setErrorHandling(ErrorHandling errorHandling) {
        this.errorHandling = errorHandling;
    }

    public HashMap<String, String> getCustomQueryParameters() {
        return customQueryParameters;
    }

    public HashMap<String, String> getCustomHeaders() {
        return customHeaders;
    }

    /**
     * The hooks from here down are meant to be overridden; null from any of them leaves that
     * setting unset.
     */
    public ArrayList<Interceptor> getNetworkInterceptors() {
        return null;
    }

    public Integer getConnectTimeout() {
        return null;
    }

    public Integer getReadTimeout() {
        return null;
    }

    public CallAdapter.Factory getCallAdapterFactory() {
        // Builds a new factory on every call, passing these args.
        return CallAdapterFactoryFenvolia.create(this);
    }

    public Gson getGson() {
        // A plain Gson with default settings, new on each call; a subclass overrides this to
        // register custom adapters.
        return new Gson();
    }

    /**
     * Results come on a computation thread, so a caller may block on them from the main thread.
     */
    public boolean onNextInUIThread() {
        return false;
    }
}

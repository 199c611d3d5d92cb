/*
 * Builds a Retrofit service instance from ClientArgs. getRetrofit fills in the base URL and
 * error-handling mode from the service class's RetrofitFenvolia annotation when ClientArgs leaves
 * them unset. It then assembles an OkHttp client from a fixed chain of annotation-driven
 * interceptors, any caller-supplied network interceptors and timeouts, and attaches the ClientArgs
 * call adapter factory and a Gson converter. getClient turns that Retrofit into the service proxy.
 * ClientArgsBackend derives its base URL from a root, a fixed API path and an endpoint name.
 */
package com.fenvolia.retrofit;

import com.fenvolia.common.Util;
import com.fenvolia.retrofit.annotation.RetrofitFenvolia;
import com.fenvolia.retrofit.args.ClientArgs;
import com.fenvolia.retrofit.interceptor.client.InterceptorAnnotationAuthorizationGoogle;
import com.fenvolia.retrofit.interceptor.client.InterceptorAnnotationAuthorizationSecretKey;
import com.fenvolia.retrofit.interceptor.client.InterceptorAnnotationAuthorizationURLPathSecretKey;
import com.fenvolia.retrofit.interceptor.client.InterceptorAnnotationDefaultQueryParameters;
import com.fenvolia.retrofit.interceptor.client.InterceptorCustomHeaders;
import com.fenvolia.retrofit.interceptor.client.InterceptorDefaultQueryParameters;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Client {

    private static <T> Retrofit getRetrofit(final ClientArgs<T> clientArgs){
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // Bodies are logged only in debug builds; otherwise the interceptor stays at its default
        // NONE level and logs nothing.
        if (Util.isDebug())
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        String baseUrl = clientArgs.getBaseUrl();
        final RetrofitFenvolia retrofitAnnotation = Util.getAnnotation(clientArgs.getServiceClass(), RetrofitFenvolia.class);
        if (retrofitAnnotation!=null) {
            // The annotation's BaseUrl is only a fallback; a non-empty URL from ClientArgs takes
            // precedence.
            if (Util.isEmpty(baseUrl))
                baseUrl = retrofitAnnotation.BaseUrl();
            // Writes into clientArgs, replacing the default mode with the one the annotation
            // declares.
            if (clientArgs.hasDefaultErrorHandling())
            {
                clientArgs.setErrorHandling(retrofitAnnotation.ErrorHandling());
            }
        }

        // Application interceptors run in the order added, so the auth, query and header
        // interceptors all modify the request before the logging interceptor records it.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().
                addInterceptor(new InterceptorAnnotationAuthorizationSecretKey(clientArgs)).
                addInterceptor(new InterceptorAnnotationAuthorizationGoogle(clientArgs)).
                addInterceptor(new InterceptorAnnotationAuthorizationURLPathSecretKey(clientArgs)).
                addInterceptor(new InterceptorAnnotationDefaultQueryParameters(clientArgs)).
                addInterceptor(new InterceptorCustomHeaders(clientArgs)).
                addInterceptor(new InterceptorDefaultQueryParameters(clientArgs)).
                addInterceptor(httpLoggingInterceptor);
        ArrayList<Interceptor> networkInterceptors = clientArgs.getNetworkInterceptors();
        // Network interceptors are optional; null means none are added.
        if (networkInterceptors != null) {
            for (Interceptor networkInterceptor : networkInterceptors) {
                builder.addNetworkInterceptor(networkInterceptor);
            }
        }

        Integer connectTimeout = clientArgs.getConnectTimeout();
        // Timeouts are in milliseconds; null keeps OkHttp's default.
        if (connectTimeout != null)
        {
            builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        }

        Integer readTimeout = clientArgs.getReadTimeout();
        if (readTimeout != null)
        {
            builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        }

        OkHttpClient client = builder.build();
        // Retrofit.Builder rejects a null base URL, so ClientArgs or the annotation has to provide
        // one.
        return new Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .addCallAdapterFactory(clientArgs.getCallAdapterFactory())
                .addConverterFactory(GsonConverterFactory.create(clientArgs.getGson())).build();
    }

    protected static <T> T getClient(final ClientArgs<T> clientArgs) {

        // A new OkHttp client and Retrofit instance are built on every call; nothing is cached
        // here.
        return getRetrofit(clientArgs).create(clientArgs.getServiceClass());
    }

    protected static class ClientArgsBackend<T> extends ClientArgs<T> {

        /**
         * Root used in place of rootUrlBase when local is true.
         */
        public final static String ROOT_PREFIX_LOCAL = "http://192.168.1.67:8080/";
        private String rootUrl = null;
        private String endpoint;
        private Class<T> serviceClass;

        public ClientArgsBackend(Class<T> serviceClass,String rootUrlBase, String endpoint, boolean local) {
            super();
            String prefix = null;
            if (local)
                prefix = ROOT_PREFIX_LOCAL;
            else
                prefix = rootUrlBase;
            // No slash is inserted, so the prefix needs its own trailing slash. For a prefix R and
            // endpoint users, getBaseUrl yields R followed by _ah/api/users/v1/.
            this.rootUrl = prefix+"_ah/api/";
            this.serviceClass = serviceClass;
            this.endpoint = endpoint;
        }

        @Override
        public String getBaseUrl() {
            return rootUrl + endpoint + "/v1/";
        }

        @Override
        public Class<T> getServiceClass() {
            return serviceClass;
        }
    }
}

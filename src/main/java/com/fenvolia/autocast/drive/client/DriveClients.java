/*
 * Creates the Retrofit-backed Drive clients. They all share one base URL and the drive.file scope
 * that their annotations request.
 */
package com.fenvolia.autocast.drive.client;

import com.fenvolia.retrofit.Client;
import com.fenvolia.retrofit.args.ClientArgs;

/**
 * Builds the Drive clients. Their base URL is the system property "autocast.drive.baseurl",
 * Google's REST root by default.
 */
public class DriveClients extends Client {
    public static final String SCOPE_DRIVE_FILE = "https://www.googleapis.com/auth/drive.file";
    public static final String PROPERTY_BASE_URL = "autocast.drive.baseurl";
    public static final String DEFAULT_BASE_URL = "https://www.googleapis.com/";

    public static <T> T get(Class<T> serviceClass) {
        // The property is read on every call, before getClient builds the client.
        return getClient(new ClientArgs<>(serviceClass).setBaseUrl(System.getProperty(PROPERTY_BASE_URL, DEFAULT_BASE_URL)));
    }
}

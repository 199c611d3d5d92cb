// Stand-in for Google Play services' com.google.android.gms.cast.ApplicationMetadata (not served
// here): the receiver app running on a stand-in device.
package com.google.android.gms.cast;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

public class ApplicationMetadata {
    private final String applicationId;
    private final String name;

    ApplicationMetadata(String applicationId, String name) {
        this.applicationId = applicationId;
        this.name = name;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getName() {
        return name;
    }

    public List<String> getSupportedNamespaces() {
        // This is always empty here, while the real class lists the namespaces the running
        // receiver app supports.
        return Collections.emptyList();
    }

    public String getSenderAppIdentifier() {
        return null;
    }

    public Uri getSenderAppLaunchUrl() {
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}

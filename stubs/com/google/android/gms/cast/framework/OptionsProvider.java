// Stand-in for Google Play services' com.google.android.gms.cast.framework.OptionsProvider (not served
// here): the app class named by the manifest meta-data that CastContext reads.
package com.google.android.gms.cast.framework;

import android.content.Context;

import java.util.List;

public interface OptionsProvider {
    CastOptions getCastOptions(Context context);

    List<SessionProvider> getAdditionalSessionProviders(Context context);
}

/*
 * Gives the Cast framework its options: a CastOptions naming the receiver application id, and no
 * additional session providers.
 */
package com.fenvolia.autocast;

import android.content.Context;
import android.support.annotation.Keep;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;

import java.util.List;

@Keep
public class CastOptionsProvider implements OptionsProvider {
    @Override
    public CastOptions getCastOptions(Context context) {
        return new CastOptions.Builder().setReceiverApplicationId("YOUR_CAST_APP_ID").build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // A null return means no extra session providers besides the default cast one.
        return null;
    }
}

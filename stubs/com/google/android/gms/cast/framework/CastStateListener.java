// Stand-in for Google Play services' com.google.android.gms.cast.framework.CastStateListener (not
// served here).
package com.google.android.gms.cast.framework;

public interface CastStateListener {
    void onCastStateChanged(int newState);
}

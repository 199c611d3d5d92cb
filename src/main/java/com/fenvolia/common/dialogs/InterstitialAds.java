/*
 * Stub ad dialog whose cancel and dismiss do nothing.
 */
package com.fenvolia.common.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * A full-screen ad shown when a screen opens. No ad network is linked, so a screen that should
 * show one goes on at once as if the ad had been closed.
 */
public class InterstitialAds implements DialogInterface {

    public static InterstitialAds create(Activity activity, boolean show, Runnable onClosed) {
        // With show false, null comes back and onClosed is not run; with show true, onClosed runs
        // before a handle is returned.
        if (!show) return null;
        onClosed.run();
        return new InterstitialAds();
    }

    @Override
    public void cancel() {
    }

    @Override
    public void dismiss() {
    }
}

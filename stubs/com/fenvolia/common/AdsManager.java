package com.fenvolia.common;

import android.app.Activity;

/**
 * Stand-in for the ad service behind the screens' banner ads: no ad network is linked here, so it
 * shows none.
 */
public class AdsManager {
    public AdsManager(Activity activity, boolean showAds, boolean bottom) {
    }

    public void pause() {
    }

    public void resume() {
    }
}

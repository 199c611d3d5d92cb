/*
 * Holds the extras shared by both kinds of starter; getExtras is final, so subclasses only add the
 * target. Nothing here checks the extras for null.
 */
package com.fenvolia.reactive.rx.activityresult;

import android.os.Bundle;

/**
 * What an activity-for-result launch starts: a {@link ClassActivityStarter} or an
 * {@link IntentActivityStarter}; both may carry extras.
 */
public abstract class ActivityStarter {
    private final Bundle extras;

    public ActivityStarter(Bundle extras) {
        this.extras = extras;
    }

    public final Bundle getExtras() {
        return this.extras;
    }
}

/*
 * Pairs an Activity class with extras, so a launcher can build an explicit Intent from
 * getActivityClass and add getExtras to it.
 */
package com.fenvolia.reactive.rx.activityresult;

import android.app.Activity;
import android.os.Bundle;

/**
 * Starts the given activity class with the extras.
 */
public final class ClassActivityStarter extends ActivityStarter {
    /**
     * Bounded to Activity subclasses, so only activities can be named as the target.
     */
    private final Class<? extends Activity> activityClass;

    public ClassActivityStarter(Class<? extends Activity> activityClass, Bundle extras) {
        super(extras);
        this.activityClass = activityClass;
    }

    public final Class<? extends Activity> getActivityClass() {
        return this.activityClass;
    }
}

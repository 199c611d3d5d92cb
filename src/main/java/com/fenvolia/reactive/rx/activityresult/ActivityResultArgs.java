/*
 * Base of launch arguments; a subclass passes a fixed request code, as ArgsGoogleAuth does with
 * its sign-in code, so the returning result can be matched.
 */
package com.fenvolia.reactive.rx.activityresult;

/**
 * One activity-for-result launch: the request code its result comes back with.
 */
public class ActivityResultArgs {
    private final int requestCode;

    public ActivityResultArgs(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }
}

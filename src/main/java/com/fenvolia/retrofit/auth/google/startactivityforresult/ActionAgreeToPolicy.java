/*
 * Runs the privacy-policy prompt from a notification action by opening a blank activity and
 * blocking until the user answers. If the answer is no, the denied action runs, and the blank
 * activity is closed either way. The API is kept only as its class name.
 */
package com.fenvolia.retrofit.auth.google.startactivityforresult;

import android.content.Context;

import com.fenvolia.common.genericactions.GenericAction;
import com.fenvolia.reactive.ActivityBlankRx;

/**
 * Notification action: asks the user to agree to the privacy policy for an API; when the user
 * does not agree, the denied action runs.
 */
public abstract class ActionAgreeToPolicy<TDenied extends GenericAction> extends GenericAction {
    private final String apiClassName;
    private final TDenied deniedAction;

    public ActionAgreeToPolicy(Class<?> apiClass, TDenied deniedAction) {
        // Only the name String is stored, not the Class.
        this.apiClassName = apiClass.getName();
        this.deniedAction = deniedAction;
    }

    public String getApiClassName() {
        return apiClassName;
    }

    @Override
    public void execute(Context context) {
        // blockingGet waits for the activity's onCreate on the main thread, so execute must not be
        // called on the main thread or it never returns.
        ActivityBlankRx activity = ActivityBlankRx.Companion.start().blockingGet();
        try {
            Boolean agreed = RxGoogleAuthUtilKt.agreeToPrivacyPolicy(activity).blockingGet();
            if (!agreed) deniedAction.execute(context);
        } finally {
            // finally closes the activity even if the prompt fails or the denied action throws.
            activity.close();
        }
    }
}

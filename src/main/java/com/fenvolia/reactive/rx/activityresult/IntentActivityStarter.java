/*
 * ActivityStarter variant for a prebuilt Intent, which the result helper uses unchanged as the
 * launch Intent; a null Intent is rejected at construction.
 */
package com.fenvolia.reactive.rx.activityresult;

import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public final class IntentActivityStarter extends ActivityStarter {

    private final Intent intent;

    public IntentActivityStarter(Intent intent) {
        super(null);
        Intrinsics.checkNotNullParameter(intent, "intent");
        this.intent = intent;
    }

    public final Intent getIntent() {
        return this.intent;
    }

}

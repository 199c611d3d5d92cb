/*
 * Immutable bundle holding what one activity-for-result launch needs: the request code used to
 * match the result, the ActivityStarter that decides which activity opens, and the function that
 * converts the returned Intent into TResult. The constructor rejects a null starter or converter
 * through Kotlin's parameter checks.
 */
package com.fenvolia.reactive.rx.activityresult;

import android.content.Intent;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ActivityResultRequest<TResult> {
    private final int requestCode;
    private final ActivityStarter activityStarter;
    private final Function1<Intent,TResult> convertResults;

    public ActivityResultRequest(int requestCode, ActivityStarter activityStarter, Function1<? super Intent, ? extends TResult> convertResults) {
        Intrinsics.checkNotNullParameter(activityStarter, "activityStarter");
        Intrinsics.checkNotNullParameter(convertResults, "convertResults");
        this.requestCode = requestCode;
        this.activityStarter = activityStarter;
        // Narrowing the wildcard type is an unchecked cast. It holds because the function is only
        // ever called with Intents and its results are TResult subtypes.
        this.convertResults = (Function1)convertResults;
    }

    public final int getRequestCode() {
        return this.requestCode;
    }

    public final ActivityStarter getActivityStarter() {
        return this.activityStarter;
    }

    public final Function1<Intent,TResult> getConvertResults() {
        return this.convertResults;
    }



}

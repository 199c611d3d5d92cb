/*
 * Hands RxUtilsKt.runInBackground a task that creates the privacy-policy notification unless the
 * trial has already started. The returned Disposable lets the caller cancel the task.
 */
package com.fenvolia.trial;

import android.content.Context;

import com.fenvolia.reactive.rx.util.RxUtilsKt;
import com.fenvolia.retrofit.auth.google.startactivityforresult.RxGoogleAuthUtilKt;

import io.reactivex.disposables.Disposable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ApiTrialKt {

    public static final Disposable createNotificationIfNotAgreedToPrivacyPolicyTrial(Context $receiver) {
        final Context context = $receiver;
        // The receiver is null-checked before scheduling, so a null context fails at the call site
        // rather than inside the task.
        Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
        return RxUtilsKt.runInBackground(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // HasStartedTrialReference serves as the condition, and ActionAgreeTrial as what
                // agreeing does.
                RxGoogleAuthUtilKt.createNotificationIfNotAgreedToPrivacyPolicy(context, new ActionAgreeTrial(), HasStartedTrialReference.INSTANCE);
                return Unit.INSTANCE;
            }
        });
    }
}

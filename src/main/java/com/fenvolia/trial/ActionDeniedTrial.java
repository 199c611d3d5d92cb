/*
 * Runs when the trial policy is declined. It opens a blank reactive activity and signs out of the
 * Google account configured for ApiTrial.
 */
package com.fenvolia.trial;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.fenvolia.common.genericactions.GenericAction;
import com.fenvolia.reactive.ActivityBlankRx;
import com.fenvolia.reactive.RxActivityLauncher;
import com.fenvolia.retrofit.auth.google.startactivityforresult.ArgsGoogleAuth;
import com.fenvolia.retrofit.auth.google.startactivityforresult.RxGoogleAuth;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ActionDeniedTrial extends GenericAction {
    @Override
    public void execute(Context context) {
        // The passed Context is not used; sign-out needs a FragmentActivity, which the launcher
        // hands to this callback.
        RxActivityLauncher.launch(new Function1<ActivityBlankRx, Unit>() {
            @Override
            public Unit invoke(ActivityBlankRx activityBlankRx) {
                Intrinsics.checkParameterIsNotNull(activityBlankRx, "it");
                // The cast requires ActivityBlankRx to be a FragmentActivity; a is then called on
                // the value signOut returns.
                new RxGoogleAuth((FragmentActivity)activityBlankRx).signOut(ArgsGoogleAuth.getFromAPI(ApiTrial.class)).a();
                return Unit.INSTANCE;
            }
        });
    }
}

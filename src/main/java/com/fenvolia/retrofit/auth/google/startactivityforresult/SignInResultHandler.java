/*
 * Success callback for the sign-in single: it ignores the account string and cancels the
 * "needsignin" notification posted by ActionSignIn.
 */
package com.fenvolia.retrofit.auth.google.startactivityforresult;

import android.content.Context;

import com.fenvolia.common8.NotificationInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class SignInResultHandler extends Lambda implements Function1 {
    final Context context;

    @Override
    public Object invoke(Object account) {
        // The cast assumes the single emits a String; returning Unit satisfies Function1.
        invoke((String)account);
        return Unit.INSTANCE;
    }

    public final void invoke(String account) {
        NotificationInfo.cancelNotification(context, "needsignin");
    }

    SignInResultHandler(Context context) {
        super(1);
        this.context = context;
    }
}

package com.fenvolia.retrofit.auth.google.startactivityforresult;

import android.content.Context;

import com.fenvolia.common8.NotificationInfo;

import kotlin.a.a.b_2;
import kotlin.a.b.k;

final class SignInResultHandler extends k implements b_2 {
    final Context context;

    @Override
    public Object invoke(Object account) {
        invoke((String)account);
        return kotlin.k.a;
    }

    public final void invoke(String s) {
        // Any sign-in result clears the prompt; this literal must match ActionSignIn's
        // NOTIFICATION_ID.
        NotificationInfo.cancelNotification(context, "needsignin");
    }

    SignInResultHandler(Context context) {
        super(1);
        this.context = context;
    }
}

/*
 * Records agreement unconditionally through setAgreedToPrivacyPolicy(true); the context is not
 * used.
 */
package com.fenvolia.retrofit.auth.google.startactivityforresult;

import android.content.Context;

import com.fenvolia.common.genericactions.GenericAction;

/**
 * Dismissing the privacy policy notification counts as agreeing to it.
 */
public class ActionAutomaticAgree extends GenericAction {
    @Override
    public void execute(Context context) {
        RxGoogleAuthUtilKt.setAgreedToPrivacyPolicy(true);
    }
}

/*
 * Agree action for the trial policy, bound to ApiTrial with ActionDeniedTrial as its denial
 * counterpart.
 */
package com.fenvolia.trial;

import com.fenvolia.retrofit.auth.google.startactivityforresult.ActionAgreeToPolicy;

public final class ActionAgreeTrial extends ActionAgreeToPolicy<ActionDeniedTrial> {

    public ActionAgreeTrial() {
        super(ApiTrial.class, new ActionDeniedTrial());
    }

}

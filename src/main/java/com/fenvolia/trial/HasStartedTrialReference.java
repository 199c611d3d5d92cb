/*
 * Wraps UtilTrial.hasStartedTrial as a Kotlin zero-argument function reference, so it can be
 * passed where Kotlin expects a () -> Boolean. Name, owner and signature describe that target for
 * Kotlin reflection.
 */
package com.fenvolia.trial;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

final class HasStartedTrialReference extends FunctionReference implements Function0 {
    /**
     * Stateless, so one shared instance serves every caller.
     */
    public static final HasStartedTrialReference INSTANCE = new HasStartedTrialReference();

    @Override
    public final Object invoke() {
        return UtilTrial.hasStartedTrial();
    }

    HasStartedTrialReference() {
        // 0 is the arity of the referenced function.
        super(0);
    }

    @Override
    public final String getName() {
        return "hasStartedTrial";
    }

    @Override
    public final KClass getOwner() {
        return Reflection.getOrCreateKotlinClass(UtilTrial.class);
    }

    @Override
    public final String getSignature() {
        return "hasStartedTrial()Z";
    }
}

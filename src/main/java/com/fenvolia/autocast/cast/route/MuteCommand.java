/*
 * Route command wrapping a function from Boolean to Boolean, exposed unchanged through its getter.
 */
package com.fenvolia.autocast.cast.route;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MuteCommand extends RouteCommand {
    private final Function1<Boolean, Boolean> muteFunction;

    public final Function1<Boolean, Boolean> getMuteFunction() {
        return this.muteFunction;
    }

    public MuteCommand(Function1<? super Boolean, Boolean> muteFunction) {
        super((DefaultConstructorMarker)null);
        // The unchecked cast narrows the wildcard so the field and getter use Function1<Boolean,
        // Boolean>.
        this.muteFunction = (Function1<Boolean, Boolean>) muteFunction;
    }
}
